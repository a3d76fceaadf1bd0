/*
 * Declares the home screen's view and presenter roles and two model callbacks. GetDataCallback
 * reports rows read from the local database, and RequestDataCallback reports a network reply. The
 * presenter hands its own callback implementations to IndexFrameModel and turns each outcome into
 * a View call.
 */
package com.eldero.android.base.indexFrame.mvp;

import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class IndexFrameContract {

    public interface View extends BaseView {

        /**
         * isReload is false for cached rows and true for rows from the network.
         */
        void showChannelsList(List<IndexFrameEntity.ChannelsBean> channelsBeans, boolean isReload);

        void showWeatherInfo(WeatherEntity weatherEntity);

        void showNoChannelsList();

        void showToast(String content);
    }


    public interface Presenter extends BasePresenter<View> {

        void getChannelsList();

        void requestChannelsList();

        void requestWeatherInfo(String areacode, String cityName);

        void requestToken();

        UserEntity getUser();

    }


    interface GetDataCallback {

        void onDataLoaded(List<IndexFrameEntity.ChannelsBean> channelsBeans);

        void onDataNotAvailable();
    }

    interface RequestDataCallback {

        void requestNewData(List<IndexFrameEntity.ChannelsBean> channelsBeans);

        void requestFailed(String errMsg);
    }

}
