/*
 * Contract for the splash screen. The presenter starts the splash request, reads the cached
 * picture and cancels the request. The view shows the picture and the splash data, and
 * RequestCallback carries the model's results back to the presenter.
 */
package com.eldero.android.base.splash;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

interface SplashConstract {

    interface Preserent extends BasePresenter<SplashConstract.View> {

        /**
         * 请求启动页
         */
        void requestSplash();


        /**
         * 获取本地图片Url
         */
        void getPicUrl();


        void cancleRequest();
    }

    interface View extends BaseView {

        /**
         * 显示启动页
         */
        void showSplash(SplashEntity entity);


        /**
         * 显示本地图片Url
         */
        void showPic(String picurl, boolean isUpdate);
    }

    interface RequestCallback {

        void requestSuccessed(SplashEntity entity);

        void imageUpdate(String picUrl, boolean isUpdate);

        void requestFailed();
    }

}
