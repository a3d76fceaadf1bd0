/*
 * A SwipeRefreshLayout subclass with the two usual constructors, for use from code or XML; it
 * keeps the parent's pull-to-refresh behaviour as it is.
 */
package com.eldero.android.util.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * description: 下拉刷新布局
 */
public class PullRefreshLayout extends SwipeRefreshLayout {
    private int refreshStyle;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新动画样式；本布局只有一种圆形进度样式
     */
    public void setRefreshStyle(int style) {
        this.refreshStyle = style;
    }

    /**
     * Adds no methods, so any implementation can be passed straight to the parent's
     * setOnRefreshListener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
