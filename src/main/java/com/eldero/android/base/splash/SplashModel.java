/*
 * Fetches splash data over HTTP with xUtils, keeps the current splash pictures in the xUtils
 * database and reports results through RequestCallback. A stored flag is sent with each request.
 * When the server returns a different flag, the cached pictures are replaced and the picture is
 * reported as updated. getPicUrl reads the cached picture without using the network, and
 * cancelRequest cancels the last request that was started.
 */
package com.eldero.android.base.splash;

import com.norlario.android.utilslibrary.SPUtils;
import com.eldero.android.application.MyApplication;
import com.eldero.android.config.BaseRequestUrl;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashModel {

    private Callback.Cancelable cancelable;
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * 获取本地图片
     */
    public void getPicUrl(SplashConstract.RequestCallback callback) {

        try {
            // Only the first stored picture is used, and an empty table produces no callback.
            SplashEntity.PicsBean bannerBean = db.selector(SplashEntity.PicsBean.class).findFirst();
            if (bannerBean != null) {
                callback.imageUpdate(bannerBean.getPic(), false);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求启动页
     */
    public void requestSplash(SplashConstract.RequestCallback callback) {
        // This default is sent when no flag has ever been stored.
        String flag = SPUtils.init().getString("splash_flag", "-1");
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getSplashUrl(flag));
        cancelable = x.http().get(params, new Callback.CommonCallback<SplashEntity>() {

            @Override
            public void onSuccess(SplashEntity splashEntity) {

                // A null response or one with no pictures returns without any callback, so neither
                // requestSuccessed nor requestFailed runs.
                if (splashEntity == null) {
                    return;
                }

                if (splashEntity.getPics() == null || splashEntity.getPics().size() == 0) {
                    return;
                }

                // Example: with "-1" stored and "7" from the server, "7" is stored, the picture is
                // reported as updated and the cache is replaced. A later reply with "7", or one
                // with no flag at all, reports the picture as not updated.
                if (splashEntity.getFlag() != null && !splashEntity.getFlag().equals(flag)) {
                    SPUtils.init().put("splash_flag", splashEntity.getFlag());
                    callback.imageUpdate(splashEntity.getPics().get(0).getPic(), true);
                    try {
                        // Clearing the table before saving leaves only the new pictures in it. A
                        // failure here is only printed, and by then the picture has already been
                        // reported.
                        db.delete(SplashEntity.PicsBean.class);
                        db.saveOrUpdate(splashEntity.getPics());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.imageUpdate(splashEntity.getPics().get(0).getPic(), false);
                }
                callback.requestSuccessed(splashEntity);

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void cancelRequest() {
        if (null != cancelable) {
            cancelable.cancel();
        }
    }

}
