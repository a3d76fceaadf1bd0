/*
 * Wraps two xUtils HTTP GET calls for the photo browser: one fetches a photo set parsed into
 * PhotoEntity, the other downloads a URL to a file path. Each outcome is handed to a callback
 * supplied by the caller, so results arrive asynchronously. Cancellation and finish events do
 * nothing here.
 */
package com.eldero.android.base.photobrowse.mvp;

import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.config.BaseRequestUrl;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoModel {
    public void requestPic(String kuId, String id, final PhotoConstract.RequestDataCallback callback){
        // Arguments go to the URL builder as (id, kuId), the reverse of this method's parameter
        // order.
        String url = BaseRequestUrl.getInstance().getUrlKuContent(id, kuId);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<PhotoEntity>() {
            @Override
            public void onSuccess(PhotoEntity result) {
                callback.requestSuccessed(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every error is reported as the same localized network-error string, and the
                // throwable is not passed on.
                callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void saveSharePic(String url, String path, final PhotoConstract.SavePicCallback callback) {
        RequestParams params = new RequestParams(url);
        // With a save path set, xUtils writes the response body to that file, which is why the
        // callback type is File.
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Reports the absolute path of the file xUtils wrote.
                callback.successed(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
