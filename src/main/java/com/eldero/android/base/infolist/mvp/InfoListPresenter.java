/*
 * Connects the list view to InfoListModel. Cached rows are shown at once, refresh asks the model
 * for page 1, and load-more forwards the caller's cursor and page. Each result goes to the
 * matching view method. Every view call first checks view for null, so replies that arrive while
 * no view is set are dropped.
 */
package com.eldero.android.base.infolist.mvp;

import com.eldero.android.base.infolist.mvp.InfoListConstract.Presenter;
import com.eldero.android.base.infolist.mvp.InfoListConstract.RequestDataCallback;
import com.eldero.android.base.infolist.mvp.InfoListConstract.View;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

public class InfoListPresenter extends BasePresenterImp<View> implements Presenter {
	private InfoListModel mInfoListModel;

	public InfoListPresenter() {
		mInfoListModel = new InfoListModel();
	}

	@Override
	public void queryInfoList(String resourceid, int infoCount) {
		List<InfoEntity> info = mInfoListModel.queryInfoList(resourceid, infoCount);
		// An empty or failed cache read shows nothing and leaves the view as it was.
		if (info != null && info.size() > 0 && view != null) {
			view.showLocalList(info);
		}
	}

	@Override
	public void requestRefresh(String resourceid,int infocount) {
		// Page 1 makes the model replace this resource's cached rows with the reply.
		mInfoListModel.requestInfoList(resourceid, "", "", "", 1, infocount, new RequestDataCallback() {
			
			@Override
			public void requestSuccessed(List<InfoEntity> info) {
				if (view != null) {
					view.showRefreshList(info);
				}
			}
			
			@Override
			public void requestFailed(String msg) {
				// msg is ignored; the view only learns that the refresh failed.
				if (view != null) {
					view.showRefreshError();
				}
			}
			
			@Override
			public void requestDetailSuccess(InfoEntity info) {
				
			}
		});
	}

	@Override
	public void requestMore(String resourceid, String topid, String orderid, String time, int page, int infocount) {
		// Page 2 loads the items after the cursor (the last shown item) and leaves the cache
		// untouched.
		mInfoListModel.requestInfoList(resourceid, "", "", "", topid, orderid, time, page, infocount, new RequestDataCallback() {

			@Override
			public void requestSuccessed(List<InfoEntity> info) {
				if (view != null) {
					view.showMoreInfoList(info);
				}
			}

			@Override
			public void requestFailed(String msg) {
				if (view != null) {
					view.showMoreError();
				}
			}

			@Override
			public void requestDetailSuccess(InfoEntity info) {
				
			}
		});
	}

}
