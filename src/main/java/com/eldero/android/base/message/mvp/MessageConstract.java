/*
 * Groups the MVP interfaces for the user's message list. The presenter loads the list, refreshes
 * it, or loads more from a given time. The view has separate success and error hooks for refresh
 * and for load-more. There are two callbacks: GetDataCallback reports failure with no detail, and
 * RequestDataCallback reports it with a message.
 */
package com.eldero.android.base.message.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * description: 我的消息的view、presenter及回调
 */
public class MessageConstract {

    public interface Presenter extends BasePresenter<View> {

        void queryInfoList();

        void requestRefresh();

        /**
         * The next page is asked for by a time string, not by a page number.
         */
        void requestMore(String time);
    }

    public interface View extends BaseView {

        void showRefreshList(List<InfoEntity> list);

        void showMoreInfoList(List<InfoEntity> list);

        void showRefreshError();

        void showMoreError();
    }

    /**
     * Failure here carries no message, unlike RequestDataCallback.
     */
    public interface GetDataCallback {

        void onDataLoaded(List<InfoEntity> list);

        void onDataNotAvailable();
    }

    public interface RequestDataCallback {

        void requestSuccessed(List<InfoEntity> list);

        void requestFailed(String message);
    }
}
