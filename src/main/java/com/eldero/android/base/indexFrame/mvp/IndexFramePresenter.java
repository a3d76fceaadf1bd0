/*
 * Connects the home-screen view to three models: channels from IndexFrameModel, weather from
 * WeatherModel, and the user from UserModel. Each request passes an anonymous callback that turns
 * model results into view calls. Cached channels arrive with isReload false and network channels
 * with isReload true. requestToken re-encrypts the stored login values and asks for a token, but
 * ignores the reply.
 */
package com.eldero.android.base.indexFrame.mvp;

import com.norlario.android.utilslibrary.SPUtils;
import com.eldero.android.base.frist.mvp.FristContract;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserDothing;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.util.other.AESUtil;

import java.util.List;

public class IndexFramePresenter extends BasePresenterImp<IndexFrameContract.View> implements IndexFrameContract.Presenter {
    private IndexFrameModel mIndexFrameModel;
    private UserModel userModel;
    private WeatherModel mWeatherModel;


    public IndexFramePresenter() {
        mIndexFrameModel = new IndexFrameModel();
        userModel = new UserModel();
        mWeatherModel = new WeatherModel();
    }


    @Override
    public void getChannelsList() {
        mIndexFrameModel.getChannelsList(new IndexFrameContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<IndexFrameEntity.ChannelsBean> channelsBeans) {
                // If no cached rows exist, onDataNotAvailable does nothing, and the view waits for
                // the network reply.
                view.showChannelsList(channelsBeans, false);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });

    }

    @Override
    public void requestChannelsList() {
        mIndexFrameModel.requestChannels(new IndexFrameContract.RequestDataCallback() {

            @Override
            public void requestNewData(List<IndexFrameEntity.ChannelsBean> channelsBeans) {
                // Only reached when the server's flag changed; otherwise no view call happens at
                // all.
                view.showChannelsList(channelsBeans, true);
            }


            @Override
            public void requestFailed(String errMsg) {
                // Shows the toast first, then lets the view choose between the reload area and the
                // bottom bar.
                view.showToast(errMsg);
                view.showNoChannelsList();
            }
        });

    }

    @Override
    public void requestWeatherInfo(String areacode, String cityName) {
        mWeatherModel.requestWeatherInfo(areacode, cityName, new FristContract.RequestCallback() {
            @Override
            public void requestSuccessed(WeatherEntity weatherEntity) {
                // Stamps the requested city name on the entity before display. A failed weather
                // request leaves the view unchanged.
                weatherEntity.setCity(cityName);
                view.showWeatherInfo(weatherEntity);
            }

            @Override
            public void requestCitySuccessed(String city) {

            }

            @Override
            public void requestFailed() {

            }
        });
    }

    @Override
    public UserEntity getUser() {
        return userModel.getUser();
    }


    @Override
    public void requestToken() {
        // Runs only when a user is stored. Otherwise no request is made.
        if (getUser() != null) {
            // The stored account and password are decrypted with the storage key. They are then
            // encrypted with a different key for the token request. The login type is sent as
            // stored.
            String account = AESUtil.decrypt(SPUtils.init().getString("usermsg_01", ""), "<AES_STORAGE_KEY>");
            String pwd = AESUtil.decrypt(SPUtils.init().getString("usermsg_02", ""), "<AES_STORAGE_KEY>");
            String type = SPUtils.init().getString("usermsg_03", "");
            String encryptedAccount = AESUtil.encrypt(account, "<AES_REQUEST_KEY>");
            String encryptedPwd = AESUtil.encrypt(pwd, "<AES_REQUEST_KEY>");
            // All callback methods are empty, so the token reply does not reach the view.
            userModel.requestUserToken(encryptedAccount, encryptedPwd, type, new UserConstract.RequestUserLoginCallback() {
                @Override
                public void requestBack(String msg, UserEntity userEntity) {

                }

                @Override
                public void requestTicket(String msg, String loginTicket) {

                }

                @Override
                public void realnameSuccessBack() {

                }

                @Override
                public void realnameFailBack(String errormsg) {

                }

                @Override
                public void requestDothing(String appUserDoThings, List<UserDothing> list) {

                }
            });
        }
    }
}
