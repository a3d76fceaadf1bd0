/*
 * A ListView with pull-to-refresh on a hidden header and load-more on a footer. Touch events move
 * the header through negative top padding and start a refresh when the user releases it far
 * enough. Scroll callbacks update the footer text and may start an automatic load when the bottom
 * shows. The flags refreshing, loading and loadFailed are shared between the two paths. The caller
 * must end each action with onRefreshComplete, onLoadMoreComplete or setLoadFailed.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;

/**
 * description: 下拉刷新、上拉加载更多的ListView
 * 固定添加一个头布局（下拉刷新），所以条目点击的position要减一；底部加载更多不可点选为条目
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
    /** 下拉距离与头部露出高度之比 */
    private static final int RATIO = 2;

    private final LinearLayout header;
    private final TextView headerView;
    private final TextView footerView;
    private final int headerHeight;

    private boolean canRefresh;
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loading;
    private boolean loadFailed;
    private boolean pulling;
    private float startY;
    /**
     * Item total at the last automatic load. The same total won't start another automatic load.
     */
    private int autoLoadTotal = -1;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    public SingleLayoutListView(Context context) {
        this(context, null);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp converted to pixels. It serves as both the header height and the drag distance
        // needed to trigger a refresh.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headerView = newStateView(context);
        headerView.setHeight(headerHeight);
        headerView.setText(R.string.list_pull_refresh);
        // 头部放在容器中，容器的上边距为负时收起
        header = new LinearLayout(context);
        header.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        header.setPadding(0, -headerHeight, 0, 0);
        // The header is added as not selectable, so it takes adapter position 0.
        addHeaderView(header, null, false);
        footerView = newStateView(context);
        footerView.setHeight(headerHeight);
        // Tapping the footer loads, which serves as the manual way to load or retry.
        footerView.setOnClickListener(v -> startLoadMore());
        addFooterView(footerView, null, false);
        footerView.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private TextView newStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.list_state_text));
        return view;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadListener = listener;
    }

    /**
     * 加载失败（或没有更多）：停止自动加载，点击底部重试
     */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        updateFooter();
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(R.string.list_pull_refresh);
        header.setPadding(0, -headerHeight, 0, 0);
    }

    public void onLoadMoreComplete() {
        loading = false;
        updateFooter();
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText(R.string.list_refreshing);
        header.setPadding(0, 0, 0, 0);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Only one load runs at a time, and none runs during a refresh or without a listener.
        if (!canLoadMore || loading || refreshing || loadListener == null) {
            return;
        }
        loading = true;
        loadFailed = false;
        updateFooter();
        loadListener.onLoadMore();
    }

    private void updateFooter() {
        // With headers and footers the adapter count includes those views, so a count above their
        // sum means there are real data rows. The footer stays hidden for an empty list.
        boolean hasItems = getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount();
        footerView.setVisibility(canLoadMore && hasItems ? VISIBLE : GONE);
        if (loading) {
            footerView.setText(R.string.list_loading);
        } else if (loadFailed || !autoLoadMore || atTop()) {
            footerView.setText(R.string.list_click_load);
        } else {
            footerView.setText(R.string.list_load_more);
        }
    }

    /**
     * 列表在顶部：收起的头部高度为0，第一行的顶边未被卷起
     */
    private boolean atTop() {
        // Returns true when the first visible position is at or above the header count and the
        // first child's top is not scrolled under the top padding. A list with no children also
        // counts as being at the top.
        return getFirstVisiblePosition() <= getHeaderViewsCount()
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canRefresh && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull only counts if the touch starts while the list is at the top.
                    pulling = atTop();
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pulling) {
                        // The finger distance is halved. For example, a 120px drag shows 60px of
                        // header.
                        int shown = (int) (ev.getY() - startY) / RATIO;
                        if (shown > 0) {
                            // Padding goes from -headerHeight (hidden) and is capped when the
                            // shown part reaches twice the header height. With a 150px header,
                            // shown 60 gives padding -90, and shown 400 is capped to 300 and gives
                            // padding 150.
                            header.setPadding(0, Math.min(shown, headerHeight * 2) - headerHeight, 0, 0);
                            headerView.setText(shown >= headerHeight ? R.string.list_release_refresh : R.string.list_pull_refresh);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A refresh starts only on ACTION_UP after the header was fully revealed. A
                    // cancel or a shorter pull collapses the header again.
                    if (pulling && ev.getAction() == MotionEvent.ACTION_UP && (ev.getY() - startY) / RATIO >= headerHeight) {
                        startRefresh();
                    } else {
                        header.setPadding(0, -headerHeight, 0, 0);
                    }
                    pulling = false;
                    break;
                default:
                    break;
            }
        }
        // Events always go on to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback, so the footer text follows the top and bottom position
        // and the loading state.
        updateFooter();
        // 自动加载：列表已滚动且底部露出；条数未变时（上次没有加载到内容）不再自动加载
        if (autoLoadMore && !loadFailed && footerView.getVisibility() == VISIBLE && !atTop()
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != autoLoadTotal) {
            autoLoadTotal = totalItemCount;
            // post runs startLoadMore on a later message-loop pass instead of inside the scroll
            // callback. startLoadMore still checks its own guards there.
            post(this::startLoadMore);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
