/*
 * Defines the site-picking contract. The presenter loads city and county site lists and asks for
 * one location fix. The view receives each result through its matching show method, and
 * GetDataCallback carries the fix from the model back to the presenter.
 */
package com.eldero.android.base.site.mvp;

import com.amap.api.location.AMapLocation;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class SiteConstract {

    public interface Presenter extends BasePresenter<View> {
        void getCitySite(String siteid);

        void getCountySite(List<ColumnEntity.ResourceEntity> cities);

        void getLocMsg();
    }

    public interface View extends BaseView {

        void showCitySite(List<ColumnEntity.ResourceEntity> citySiteList);

        void showSiteCounty(List<ColumnEntity.ResourceEntity> countySiteList);

        void showLocSite(AMapLocation aMapLocation);
    }

    public interface GetDataCallback {

        void locMsgSuccess(AMapLocation aMapLocation);

    }
}
