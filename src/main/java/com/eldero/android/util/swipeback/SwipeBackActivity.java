/*
 * Gives each subclass activity swipe-to-close. After the content view is set, the window's root
 * child is moved into a SwipeBackLayout, and its ViewDragHelper lets the user drag that content
 * right from the left edge. On release the content either settles back or slides fully off.
 * Reaching the full width finishes the activity with no transition. computeScroll keeps the settle
 * animation running frame by frame until it ends.
 */
package com.eldero.android.util.swipeback;

import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * description: 滑动返回activity基类，从屏幕左边缘向右滑动超过三分之一宽度时关闭界面
 */
public class SwipeBackActivity extends RxAppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so setContentView has already filled the decor view;
        // the check below skips a missing child and avoids wrapping the content twice.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null || content instanceof SwipeBackLayout) {
            return;
        }
        decor.removeView(content);
        SwipeBackLayout layout = new SwipeBackLayout();
        layout.addView(content);
        decor.addView(layout);
    }

    /**
     * 包裹界面内容，处理左边缘拖动
     */
    private class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;

        SwipeBackLayout() {
            super(SwipeBackActivity.this);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // A drag is captured only when its pointer started on the left edge, so
                    // ordinary horizontal gestures inside the page pass through.
                    return dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the content between 0 and the layout width; its vertical position is
                    // left to the callback default.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // The threshold is a third of the width: at width 1080, a release at left 400
                    // (over 360) slides to 1080 and closes, while a release at 300 slides back to
                    // 0.
                    boolean close = child.getLeft() > getWidth() / 3;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    // The width check stops a zero-width layout, where left 0 already equals the
                    // width, from counting as fully swiped.
                    if (left >= getWidth() && getWidth() > 0) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout once a drag has
            // started.
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }
}
