/*
 * Fetches weather for one city through an xUtils GET. The result type WeatherEntity makes xUtils
 * run that entity's annotated parser before onSuccess. The outcome is forwarded to a
 * FristContract.RequestCallback as success with the entity, or as a bare failure.
 */
package com.eldero.android.base.indexFrame.mvp;

import com.eldero.android.base.frist.mvp.FristContract;
import com.eldero.android.config.BaseRequestUrl;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description: 天气查询，按城市名请求，结果由WeatherResponseParser解析
 */
public class WeatherModel {

    public void requestWeatherInfo(String areacode, String cityName, final FristContract.RequestCallback callback) {
        // The URL comes from BaseRequestUrl built with cityName. areacode is not part of this
        // request.
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getWeatherUrl(cityName));
        x.http().get(params, new Callback.CommonCallback<WeatherEntity>() {
            @Override
            public void onSuccess(WeatherEntity entity) {
                callback.requestSuccessed(entity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The throwable is dropped, so the callback learns only that the request failed,
                // not why.
                callback.requestFailed();
            }

            // A cancelled request reports neither success nor failure to the callback.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
