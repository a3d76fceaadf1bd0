/*
 * Presenter for site selection. It reads column lists from ColumnModel to build the city and
 * county lists for the view, and it forwards a location fix from SiteModel. Creating it also
 * creates the location client, but locating starts only when getLocMsg is called.
 */
package com.eldero.android.base.site.mvp;

import android.content.Context;

import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.ArrayList;
import java.util.List;

public class SitePresenter extends BasePresenterImp<SiteConstract.View> implements SiteConstract.Presenter {

    public SiteModel siteModel;
    private ColumnModel columnModel;

    public SitePresenter(Context context) {
        siteModel = new SiteModel(context);
        columnModel = new ColumnModel();
    }

    @Override
    public void getCitySite(String siteid) {

        List<ColumnEntity.ResourceEntity> list = columnModel.getColumnList(siteid);
        view.showCitySite(list);
    }

    @Override
    public void getCountySite(List<ColumnEntity.ResourceEntity> cities) {

        // Builds a flat list in which each city that has counties is followed by those counties.
        // For example, city A with a1 and a2 and city B with none give [A, a1, a2], and B is left
        // out. Every city passed in is still marked with istop "1", including the ones that are
        // left out.
        List<ColumnEntity.ResourceEntity> list = new ArrayList<>();
        for (ColumnEntity.ResourceEntity resourceEntity : cities) {
            resourceEntity.setIstop("1");
            List<ColumnEntity.ResourceEntity> counties = columnModel.getColumnList(resourceEntity.getResourceId());
            if (counties != null && counties.size() > 0) {
                list.add(resourceEntity);
                list.addAll(counties);
            }
        }
        view.showSiteCounty(list);
    }

    @Override
    public void getLocMsg() {
        siteModel.onStart(aMapLocation -> view.showLocSite(aMapLocation));
    }

}
