/*
 * Supplies channel data from two sources. One is a synchronous read of the local "channels" table.
 * The other is an asynchronous xUtils GET whose reply replaces that table when its flag changes.
 * Results go only through the contract callbacks. The last request's handle is kept so
 * cancelRequest can stop it.
 */
package com.eldero.android.base.indexFrame.mvp;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.config.BaseRequestUrl;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IndexFrameModel {
    private Callback.Cancelable mCancelable;

    private DbManager db;

    public IndexFrameModel() {
        // The database comes from the application-wide config, so this model shares the table with
        // any other user of MyApplication.daoConfig.
        db = x.getDb(MyApplication.daoConfig);
    }

    /**
     * Runs on the caller's thread. A null result, an empty result and a DbException all end in
     * onDataNotAvailable.
     */
    public void getChannelsList(final IndexFrameContract.GetDataCallback callback) {
        try {
            List<IndexFrameEntity.ChannelsBean> dataInfos = db.selector(IndexFrameEntity.ChannelsBean.class).findAll();
            if (dataInfos == null || dataInfos.size() <= 0) {
                callback.onDataNotAvailable();
            } else {
                callback.onDataLoaded(dataInfos);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
            callback.onDataNotAvailable();
        }
    }

    public void requestChannels(final IndexFrameContract.RequestDataCallback callback) {
        xRequestOnThread(BaseRequestUrl.getInstance().getChannleUrl(), callback);
    }

    public void xRequestOnThread(String url, final IndexFrameContract.RequestDataCallback callback) {
        RequestParams params = new RequestParams(url);
        mCancelable = x.http().get(params, new Callback.CommonCallback<IndexFrameEntity>() {
            @Override
            public void onSuccess(IndexFrameEntity entity) {
                // Until a flag is stored, the reply is compared with "-1". For example, a stored
                // "3" against a reply of "3" triggers nothing; a reply of "4" replaces every row,
                // stores "4" and calls back.
                String flag = SPUtils.init().getString("first_flag", "-1");
                String newFlag = entity.getFlag();
                if (newFlag != null && !newFlag.equals(flag)) {
                    try {
                        db.delete(IndexFrameEntity.ChannelsBean.class);
                        db.saveOrUpdate(entity.getChannels());
                        // Stored only after the rows, so a failed write is tried again.
                        SPUtils.init().put("first_flag", newFlag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Called even when the database write failed, so the view still gets the fresh
                    // list in that case.
                    callback.requestNewData(entity.getChannels());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or parse error is reported with the localized net_error text instead
                // of the exception.
                callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only the most recent request can be cancelled, because each xRequestOnThread call overwrites
     * mCancelable.
     */
    public void cancelRequest() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }
}
