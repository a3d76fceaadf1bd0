/*
 * A vertical layout built in code, with a centred spinner above a line of text. setErrorType
 * switches between the state constants, showing the spinner only while loading and hiding the
 * whole view for HIDE_LAYOUT.
 */
package com.pelverix.pdf.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelverix.pdf.reader.R;

/**
 * description: 列表的空状态: 0 加载失败, 1 服务器给出的错误(显示 setNoDataContent 的内容), 2 加载中,
 * 3 没有数据(显示 setNoDataContent 的内容), 4 隐藏
 */
public class EmptyLayout extends LinearLayout {
    public static final int NETWORK_ERROR = 0;
    public static final int SERVER_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private final ProgressBar mProgress;
    private final TextView mText;
    /**
     * Starts empty, so the server-error and no-data states show blank text until setNoDataContent
     * is called. It must be set before setErrorType, because the text is copied into the TextView
     * at that call.
     */
    private String mNoDataContent = "";

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mProgress);
        addView(mText);
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
    }

    public void setErrorType(int type) {
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        mProgress.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
        switch (type) {
            case NETWORK_ERROR:
                mText.setText(R.string.seal_list_error);
                break;
            case NETWORK_LOADING:
                mText.setText(R.string.seal_list_loading);
                break;
            case SERVER_ERROR:
            case NODATA:
                mText.setText(mNoDataContent);
                break;
            // HIDE_LAYOUT and unknown values leave the previous text in place. An unknown value
            // still makes the layout visible, without a spinner.
            default:
                break;
        }
    }
}
