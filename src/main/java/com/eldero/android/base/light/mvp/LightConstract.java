/*
 * Declares the contract for a light screen. The presenter fetches resource lists by parent id and
 * pushes them to the view, and GetDataCallback carries either a loaded list or a no-data signal.
 */
package com.eldero.android.base.light.mvp;

import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class LightConstract {

	public interface View extends BaseView {

		void showError();

		void showLocalList(List<ColumnEntity.ResourceEntity> locList);

		void showScrollList(List<ColumnEntity.ResourceEntity> bannerList);

	}

	public interface Presenter extends BasePresenter<View> {

		void getLocList(String parid);

		void requestGovServiceList(String parid);

		void getSiteIndex(String parid);

	}

	public interface GetDataCallback {

		void onDataLoaded(List<ColumnEntity.ResourceEntity> list);

		void onDataNotAvailable();

	}
}
