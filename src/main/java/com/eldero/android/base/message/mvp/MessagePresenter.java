/*
 * Connects MessageActivity's list to MessageBlf. Cached rows and refreshed pages replace the list,
 * later pages are appended, and failures become the view's refresh or load error states.
 */
package com.eldero.android.base.message.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

public class MessagePresenter extends BasePresenterImp<MessageConstract.View>
		implements MessageConstract.Presenter {

	private MessageBlf mMessageBlf = new MessageBlf();

	@Override
	public void queryInfoList() {
		mMessageBlf.getInfoList(new MessageConstract.GetDataCallback() {
			@Override
			public void onDataLoaded(List<InfoListEntity.InfoEntity> list) {
				view.showRefreshList(list);
			}

			@Override
			public void onDataNotAvailable() {
			}
		});
	}

	@Override
	public void requestRefresh() {
		// A refresh sends an empty time with mode 1, so its result also rewrites the message
		// cache.
		mMessageBlf.requestInfoList("", 1, new MessageConstract.RequestDataCallback() {
			@Override
			public void requestSuccessed(List<InfoListEntity.InfoEntity> list) {
				if (list != null && list.size() > 0) {
					view.showRefreshList(list);
				} else {
					// An empty success is handled like a failure, which shows the empty view when
					// nothing is listed.
					view.showRefreshError();
				}
			}

			@Override
			public void requestFailed(String message) {
				view.showRefreshError();
			}
		});
	}

	@Override
	public void requestMore(String time) {
		// Mode 2 pages from the given time and leaves the cache untouched.
		mMessageBlf.requestInfoList(time, 2, new MessageConstract.RequestDataCallback() {
			@Override
			public void requestSuccessed(List<InfoListEntity.InfoEntity> list) {
				view.showMoreInfoList(list);
			}

			@Override
			public void requestFailed(String message) {
				view.showMoreError();
			}
		});
	}
}
