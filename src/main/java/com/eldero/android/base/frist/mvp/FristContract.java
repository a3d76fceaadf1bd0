/*
 * Declares the home screen's contract between view and presenter, plus two callback shapes used by
 * models. In the presenter, most request methods start a model fetch, and on success they call the
 * matching get method. The get method reads the model and passes the result to one of the view's
 * show methods. RequestRZCallback carries a status string back from the two requests in
 * FristModel.
 */
package com.eldero.android.base.frist.mvp;

import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.base.indexFrame.mvp.WeatherEntity;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 主页面契约类
 */
public class FristContract {

    public interface View extends BaseView {
        /**
         * 展示banner数据
         */
        void showBannerInfo(List<InfoListEntity.InfoEntity> list);
        /**
         * 展示通知公告
         */
        void showNoticeInfo(List<InfoListEntity.InfoEntity> list);
        /**
         * 展示栏目域
         */
        void showFristColumn(List<ColumnEntity.ResourceEntity> list);
        /**
         * 展示便民服务
         */
        void showGovServices(List<EditEntity> list);

        /**
         * May receive null when the model reports no data.
         */
        void showZwfwServices(List<ColumnEntity.ResourceEntity> list);

        void showToast(String text);
    }

    public interface Presenter extends BasePresenter<View> {
        /**
         * 请求首页-banner栏目数据
         */
        void requestBannerInfoList(String parentId);
        /**
         * 查询首页-banner数据
         */
        void getBannerInfoList(String parentId);
        /**
         * 请求首页-通知公告栏目数据
         */
        void requestNoticeInfoList(String parentId);
        /**
         * 查询首页-通知公告数据
         */
        void getNoticeInfoList(String parentId);
        /**
         * 请求首页-栏目域数据
         */
        void requestFristColumnList(String parentId);
        /**
         * 查询首页-栏目域数据
         */
        void getFristColumnList(String parentId);

        void getHotServiceList(String parentId);

        void getZwfwServiceList(String parentId);

        /**
         * 请求首页应用栏目数据
         */
        void getSiteIndex(String sitePreid);

        /**
         * 请求政务服务数据
         */
        void requestGovServiceList(String parentId);

        /**
         * 获取政务服务数据
         */
        void getGovServiceClass(String parentId);
    }

    public interface RequestCallback {

        /**
         * Callback shape for a weather and city lookup; a failure arrives without details.
         */
        void requestSuccessed(WeatherEntity entity);

        void requestCitySuccessed(String cityName);

        void requestFailed();
    }

    public interface RequestRZCallback {
        /**
         * FristModel passes "0" for an accepted reply and "1" for a rejected reply or a transport
         * error.
         */
        void requestSuccessed(String stateCode);
    }

}
