/*
 * Pages forward on a main-looper Handler: scrollTask advances one page and reposts itself every
 * interval while isAutoScroll is set. startAutoScroll removes any pending task first, so repeated
 * starts do not stack. stopAutoScroll and detaching clear both the flag and the queue.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * description: 自动轮播的ViewPager，每隔interval毫秒翻到下一页
 * slideBorderMode为1时，到最后一页后回到第一页；否则停在最后一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 4000;
    /**
     * This is 0 by default, so the pager stops on the last page while the task keeps running.
     */
    private int slideBorderMode;
    private boolean isAutoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next < getAdapter().getCount()) {
                    setCurrentItem(next, true);
                } else if (slideBorderMode == 1) {
                    setCurrentItem(0, false);
                }
            }
            // The task is reposted even when no page changed, for example with fewer than two
            // pages, so scrolling resumes once the adapter grows.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A change applies from the next post; a delay already queued keeps its old value.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        isAutoScroll = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
