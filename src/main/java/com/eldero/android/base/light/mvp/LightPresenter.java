/*
 * Builds the light screen's lists from columns held by ColumnModel and hands them to the view.
 * requestGovServiceList first asks the server for the categories and rebuilds the lists only after
 * that request succeeds.
 */
package com.eldero.android.base.light.mvp;

import com.eldero.android.base.column.ColumnContract;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.ArrayList;
import java.util.List;

public class LightPresenter extends BasePresenterImp<LightConstract.View> implements LightConstract.Presenter {

	private ColumnModel columnModel = new ColumnModel();

	@Override
	public void getSiteIndex(String parid) {
		getLocList(parid);
	}

	/**
	 * 政务服务-本地栏目请求
	 *
	 * @param parid
	 */
	@Override
	public void requestGovServiceList(String parid) {
		// A failed category request shows nothing, so the view keeps whatever it already had.
		columnModel.requestCates(parid, new ColumnContract.RequestDataCallback() {
			@Override
			public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
				getLocList(parid);
			}

			@Override
			public void requestFailed(String message) {
			}
		});
	}

	@Override
	public void getLocList(String parid) {
		List<ColumnEntity.ResourceEntity> list = new ArrayList<>();
		// Only the first column of type "202" is used: its children become the scroll items, and
		// the column itself leads the local list.
		List<ColumnEntity.ResourceEntity> scrollColumns = columnModel.getColumnList(parid, parid, "202");
		if (null != scrollColumns && scrollColumns.size() > 0) {
			list.add(scrollColumns.get(0));
			view.showScrollList(columnModel.getColumnLists(scrollColumns.get(0).getResourceId(), parid));
		} else {
			// With no scroll column the view is still called, with null.
			view.showScrollList(null);
		}

		List<ColumnEntity.ResourceEntity> sectionColumns = columnModel.getColumnList(parid, parid, "1");
		if (null != sectionColumns && sectionColumns.size() > 0) {
			// Each type "1" section goes in with its children right after it, and sections with no
			// children are dropped, so the list runs header then items.
			for (ColumnEntity.ResourceEntity entity : sectionColumns) {
				List<ColumnEntity.ResourceEntity> children = columnModel.getColumnLists(entity.getResourceId(), parid);
				if (null != children && children.size() > 0) {
					list.add(entity);
					list.addAll(children);
				}
			}
		}
		view.showLocalList(list);
	}

}
