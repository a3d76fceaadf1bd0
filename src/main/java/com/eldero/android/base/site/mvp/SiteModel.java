/*
 * Wraps an AMap location client so that it delivers a single location fix. The context constructor
 * creates and configures the client but does not start it. onStart stores the callback and starts
 * locating. The first non-null result goes to that callback, and the client is then destroyed, so
 * later fixes are never delivered.
 */
package com.eldero.android.base.site.mvp;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eldero.android.application.MyApplication;

import org.xutils.DbManager;
import org.xutils.x;

public class SiteModel implements AMapLocationListener {

    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient = null;
    private SiteConstract.GetDataCallback callback;
    private DbManager db = x.getDb(MyApplication.daoConfig);

    public SiteModel() {
    }

    /**
     * Only this constructor creates the client. With the no-argument one the client stays null,
     * and onStart and onDestroy then do nothing with it.
     */
    public SiteModel(Context context) {
        mlocationClient = new AMapLocationClient(context);
        locate();
    }

    public void locate() {
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
    }

    public void onStart(SiteConstract.GetDataCallback callback) {
        this.callback = callback;
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }


    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        // A null result is ignored, and the client keeps running until a real fix arrives.
        if (aMapLocation != null) {
            callback.locMsgSuccess(aMapLocation);
            onDestroy();
        }
    }
}
