/*
 * Calls onLoadMore when a list that uses a LinearLayoutManager, grid layouts included, stops
 * scrolling with its last item fully shown after a forward scroll. onScrolled records the
 * direction of the latest scroll, and onScrollStateChanged checks it once the list is idle.
 */
package com.wk.mobilesignaar.utils.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * description: 列表向上滑到最后一项并停下时回调onLoadMore
 */
public abstract class RecyclerViewOnEndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Holds the direction of the most recent onScrolled call, so one backward step just before
     * stopping suppresses the load.
     */
    private boolean scrollingUp = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Checked only when scrolling has stopped, so a single fling gives at most one call rather
        // than one per frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
            // With 20 items, the call happens when position 19 is fully visible and the last
            // scroll had dy > 0.
            if (last == manager.getItemCount() - 1 && scrollingUp) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy means the content moved toward its end; a zero dy also counts as not
        // forward.
        scrollingUp = dy > 0;
    }

    public abstract void onLoadMore();
}
