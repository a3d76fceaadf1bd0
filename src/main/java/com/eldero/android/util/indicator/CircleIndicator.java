/*
 * Draws a centered row of dots, one per page, with the dot for the current page larger and opaque.
 * It listens to a ViewPager and takes page positions modulo pageSize, so a looping pager with many
 * virtual pages maps onto the real pages. setPageSize should come before setViewPager so the first
 * index is mapped correctly.
 */
package com.eldero.android.util.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * description: 圆点指示器，跟随ViewPager当前页（页码对页数取余，适用于循环轮播）
 */
public class CircleIndicator extends View {

    private int pageSize;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // For example, item 7 with 3 pages maps to dot 1. With pageSize 0 the index stays 0.
        current = pageSize > 0 ? viewPager.getCurrentItem() % pageSize : 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = pageSize > 0 ? position % pageSize : 0;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 4;
        // Dots are spaced 4 radii apart, and the row is centered by subtracting the span of the
        // gaps. With 3 pages the first dot sits at (width - 8r) / 2.
        float x = (getWidth() - gap * (pageSize - 1)) / 2;
        for (int i = 0; i < pageSize; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // The current dot uses 1.3 times the radius and full white, and the others use
            // half-transparent white.
            canvas.drawCircle(x + i * gap, getHeight() / 2f, i == current ? radius * 1.3f : radius, paint);
        }
    }
}
