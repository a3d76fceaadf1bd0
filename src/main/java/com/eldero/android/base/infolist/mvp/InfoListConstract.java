/*
 * Defines the list screen's contract. The presenter reads cached items and asks for a refresh or
 * for more items by resource id. Results go to the view's show methods. The model reports network
 * results through RequestDataCallback, where requestDetailSuccess belongs to the detail request
 * and the other two methods to list requests.
 */
package com.eldero.android.base.infolist.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class InfoListConstract {
	public interface Presenter extends BasePresenter<View> {

		void queryInfoList(String resourceid,int infocount);

		void requestRefresh(String resourceid,int infocount);

		/**
		 * topid, orderid and time are the paging cursor; they are passed unchanged to the model
		 * and then into the request URL.
		 */
		void requestMore(String resourceid, String topid, String orderid, String time, int page, int infocount);
	}

	public interface View extends BaseView {

		void showLocalList(List<InfoEntity> info);

		void showRefreshList(List<InfoEntity> info);

		void showRefreshError();

		void showMoreInfoList(List<InfoEntity> showInfoList);

		void showMoreError();
	}

	public interface GetDataCallback {

		void onDataLoaded(List<InfoEntity> info);

		void onDataNotAvailable();
	}

	public interface RequestDataCallback {

		void requestSuccessed(List<InfoEntity> info);

		/**
		 * msg is either the server's own message from a modecode reply or a localized
		 * network-error text.
		 */
		void requestFailed(String msg);
		
		void requestDetailSuccess(InfoEntity info);
	}
}
