/*
 * A ListView that measures every row and takes its full content height instead of scrolling, for
 * use inside a ScrollView.
 */
package com.eldero.android.util.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * description: 嵌在ScrollView中的ListView，高度随内容全部展开
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits a MeasureSpec's size bits. AT_MOST with it lets the list
        // grow to all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
