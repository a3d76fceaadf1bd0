/*
 * A loading dialog built from a fixed layout, whose message setContent can replace at any time; a
 * tap outside does not close it, but Dialog's default back-key cancel still works.
 */
package com.eldero.android.util.other;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.eldero.android.R;

/**
 * description: 加载等待框
 */
public class WaitDialog extends Dialog {
    private final TextView contentTv;

    public WaitDialog(Context context) {
        super(context);
        setContentView(R.layout.hb_wait_dialog);
        setCanceledOnTouchOutside(false);
        // The lookup comes after setContentView because findViewById only finds views once the
        // layout is set.
        contentTv = (TextView) findViewById(R.id.wait_content_tv);
    }

    /**
     * 设置提示文字
     */
    public void setContent(String content) {
        contentTv.setText(content);
    }
}
