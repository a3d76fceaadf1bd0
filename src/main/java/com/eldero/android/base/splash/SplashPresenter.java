/*
 * Relays SplashModel results to the splash view. requestSplash forwards both the picture and the
 * full entity, getPicUrl forwards only the cached picture, and cancleRequest cancels the model's
 * request.
 */
package com.eldero.android.base.splash;

import com.eldero.android.platform.base.BasePresenterImp;

class SplashPresenter extends BasePresenterImp<SplashConstract.View> implements SplashConstract.Preserent {

    private SplashModel mSplashModel;

    SplashPresenter() {
        mSplashModel = new SplashModel();
    }

    @Override
    public void requestSplash() {
        mSplashModel.requestSplash(new SplashConstract.RequestCallback() {
            @Override
            public void requestSuccessed(SplashEntity entity) {
                view.showSplash(entity);
            }

            @Override
            public void imageUpdate(String picUrl, boolean isUpdate) {
                view.showPic(picUrl, isUpdate);
            }

            @Override
            public void requestFailed() {

            }
        });
    }


    /**
     * 获取本地图片url
     */
    @Override
    public void getPicUrl() {
        mSplashModel.getPicUrl(new SplashConstract.RequestCallback() {
            @Override
            public void requestSuccessed(SplashEntity entity) {

            }

            @Override
            public void imageUpdate(String picUrl, boolean isUpdate) {
                view.showPic(picUrl, isUpdate);
            }

            @Override
            public void requestFailed() {

            }
        });
    }

    @Override
    public void cancleRequest() {
        mSplashModel.cancelRequest();
    }
}
