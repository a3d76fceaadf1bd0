/*
 * Shows the user's messages in a pull-to-refresh list. initData first shows cached messages and
 * then asks for a fresh first page. Reaching the end asks for the next page, keyed by the last
 * item's time, and a tap opens the message as an article. The presenter calls back into the show
 * methods, which end the list's refresh or load state before they change the adapter.
 */
package com.eldero.android.base.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.message.mvp.MessageConstract;
import com.eldero.android.base.message.mvp.MessagePresenter;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.OtherUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MessageActivity extends BaseSwipeBackActivity<MessageConstract.Presenter> implements MessageConstract.View {

	@ViewInject(R.id.rl_left_back)
	private RelativeLayout rl_left_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.infolist)
	private SingleLayoutListView infoLv;
	private InfoListAdapter mListAdapter;

	@Override
	protected int getContentViewId() {
		return R.layout.infolist_activity;
	}

	@Override
	protected void initView() {
		infoLv.setCanRefresh(true);
		infoLv.setCanLoadMore(true);
		infoLv.setAutoLoadMore(true);
		tv_title.setText("我的消息");
		rl_left_back.setOnClickListener(v -> MessageActivity.this.finish());
		mListAdapter = new InfoListAdapter(this);
		infoLv.setAdapter(mListAdapter);

		infoLv.setOnRefreshListener(() -> presenter.requestRefresh());

		infoLv.setOnLoadListener(() -> {
			// An empty list has no time to page from, so the load is ended at once.
			if (mListAdapter.getList().size() == 0) {
				infoLv.onLoadMoreComplete();
				return;
			}
			// The last item's time is the cursor the server pages from.
			String time = mListAdapter.getList().get(mListAdapter.getCount() - 1).getTime();
			presenter.requestMore(time);
		});

		infoLv.setOnItemClickListener((parent, view, position, id) -> {
			// Fast repeated taps are ignored, so only one article opens.
			if (OtherUtils.isFastDoubleClick()) {
				return;
			}
			// The list's positions run one ahead of the adapter's, so one is subtracted.
			InfoListEntity.InfoEntity entity = mListAdapter.getList().get(position - 1);
			ArticleActivity.intentActivity(MessageActivity.this, entity, "");
		});
	}

	@Override
	protected void initData() {
		// Cached rows fill the screen first, then the network refresh replaces them.
		presenter.queryInfoList();
		presenter.requestRefresh();
	}

	public static void intentActivity(Activity activity) {
		Intent intent = new Intent(activity, MessageActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void setPresenter() {
		presenter = new MessagePresenter();
	}

	@Override
	public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
		infoLv.onRefreshComplete();
		mListAdapter.notifyRefresh(list);
	}

	@Override
	public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
		infoLv.setLoadFailed(false);
		infoLv.onLoadMoreComplete();
		mListAdapter.notifyMore(list);
	}

	@Override
	public void showRefreshError() {
		infoLv.onRefreshComplete();
		// The empty view is added only when nothing is listed; a failed refresh over cached rows
		// keeps those rows.
		if (mListAdapter.getList().size() == 0) {
			showEmptyView();
		}
	}

	@Override
	public void showMoreError() {
		infoLv.setLoadFailed(true);
		infoLv.onLoadMoreComplete();
	}

	/**
	 * Inflates the no-data layout, adds it beside the list in the list's parent, and sets it as
	 * the list's empty view.
	 */
	public void showEmptyView() {
		View emptyView = LayoutInflater.from(this).inflate(R.layout.message_nodata_bg, infoLv, false);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView mNoDataTv = (TextView) emptyView.findViewById(R.id.nodata_msg_tv);
		ViewGroup groupView = (ViewGroup) infoLv.getParent();
		groupView.addView(emptyView);
		infoLv.setEmptyView(emptyView);
	}
}
