/*
 * Drives the home screen by pulling data from three models and pushing it to the attached view.
 * For columns and services, a request method asks ColumnModel to fetch. On success it calls the
 * matching get method, which queries the model and passes the result to a view show method. Banner
 * and notice requests instead hand the fetched list straight to the view. Their get methods read
 * the info-list model synchronously. Any fetch failure reaches the user as a toast carrying the
 * model's message.
 */
package com.eldero.android.base.frist.mvp;

import com.eldero.android.base.column.ColumnContract;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnEntity.ResourceEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.base.infolist.mvp.InfoListConstract;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.base.infolist.mvp.InfoListModel;
import com.eldero.android.config.BaseConfig;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心主页
 */
public class FristPresenter extends BasePresenterImp<FristContract.View> implements FristContract.Presenter {

    /**
     * Each presenter owns its own model instances; the fetch-then-query flows depend on these same
     * instances.
     */
    private ColumnModel columnModel = new ColumnModel();
    private InfoListModel infoListModel = new InfoListModel();
    private FristModel fristModel = new FristModel();

    @Override
    public void requestFristColumnList(final String parid) {
        columnModel.requestCates(parid, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ResourceEntity> list) {
                // The fetched list is ignored; re-querying shows the column list as the model now
                // holds it.
                getFristColumnList(parid);
            }

            @Override
            public void requestFailed(String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void getFristColumnList(String parid) {
        columnModel.queryCates(parid, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> datas) {
                view.showFristColumn(datas);
            }

            @Override
            public void onDataNotAvailable() {
                // null tells the view that no column data exists.
                view.showFristColumn(null);
            }
        });
    }

    @Override
    public void getHotServiceList(String parid) {
        // Edit-app entries for the hot services go to the same showGovServices slot as the
        // services view.
        columnModel.queryEditCates(parid, new ColumnContract.GetEditAppCallback() {
            @Override
            public void onDataLoaded(List<EditEntity> datas) {
                view.showGovServices(datas);
            }

            @Override
            public void onDataNotAvailable() {
                view.showGovServices(null);
            }
        });
    }

    @Override
    public void getZwfwServiceList(String parid) {
        columnModel.queryCates(parid, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ResourceEntity> datas) {
                List<ResourceEntity> entities = new ArrayList<>();
                for(int i = 0; i < datas.size(); i++) {
                    entities.add(datas.get(i));
                }
                view.showZwfwServices(datas);

            }

            @Override
            public void onDataNotAvailable() {
                view.showZwfwServices(null);
            }
        });
    }

    @Override
    public void getSiteIndex(String sitePreid) {
        // Shows the data already held first, then starts a fetch whose success shows it again, so
        // the view may update twice.
        getGovServiceClass(sitePreid);
        requestGovServiceList(sitePreid);
    }

    @Override
    public void requestGovServiceList(final String parid) {
        columnModel.requestCates(parid, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ResourceEntity> list) {
                getGovServiceClass(parid);
            }

            @Override
            public void requestFailed(String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void getGovServiceClass(String parid) {
        List<ResourceEntity> list = new ArrayList<>();
        // Reads the columns under parid filtered by "201", then flattens the children of each into
        // one list. For example, children of 3 and 0 give 3 entries, and a column with no children
        // adds nothing.
        List<ResourceEntity> columnlist = columnModel.getColumnList(parid, "201");
        if(columnlist != null) {
            for(ResourceEntity resource : columnlist) {
                List<ResourceEntity> sublist = columnModel.getColumnList(resource.getResourceId());
                if(sublist != null && sublist.size() > 0) {
                    list.addAll(sublist);
                }
            }
            // An empty flattened list is still sent as a list, not as null.
            view.showZwfwServices(list);
        } else {
            view.showGovServices(null);
        }
    }

    @Override
    public void requestBannerInfoList(final String parid) {
        // Requests page 1 sized by BANNER_COUNT. Success shows the returned list directly, without
        // re-querying the model.
        infoListModel.requestInfoList(parid, "", "", "", 1, BaseConfig.BANNER_COUNT, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoEntity> list) {
                view.showBannerInfo(list);
            }

            @Override
            public void requestFailed(String msg) {
                view.showToast(msg);
            }

            // Detail results are not used by this screen.
            @Override
            public void requestDetailSuccess(InfoEntity entity) {
            }
        });
    }

    @Override
    public void getBannerInfoList(String parid) {
        // Reads synchronously using the same BANNER_COUNT as the request and passes the result
        // unchanged, even if it is null.
        List<InfoListEntity.InfoEntity> list = infoListModel.queryInfoList(parid, BaseConfig.BANNER_COUNT);
        view.showBannerInfo(list);
    }

    @Override
    public void requestNoticeInfoList(final String parid) {
        // Same flow as the banner request, but sized by LIST_COUNT and shown as notices.
        infoListModel.requestInfoList(parid, "", "", "", 1, BaseConfig.LIST_COUNT, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoEntity> list) {
                view.showNoticeInfo(list);
            }

            @Override
            public void requestFailed(String msg) {
                view.showToast(msg);
            }
            @Override
            public void requestDetailSuccess(InfoEntity entity) {
            }
        });
    }

    @Override
    public void getNoticeInfoList(String parid) {
        // Synchronous read using the notice size LIST_COUNT.
        List<InfoEntity> list = infoListModel.queryInfoList(parid, BaseConfig.LIST_COUNT);
        view.showNoticeInfo(list);
    }


}
