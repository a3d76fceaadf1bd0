/*
 * Asks the server whether a newer build exists and, if so, offers a download in an AlertDialog
 * whose update button starts DownLoadApp with the returned downurl. The single shared instance
 * holds no state. Each call issues one xUtils GET to the version URL, parses the body with
 * fastjson and reads hasnew, versionname, content and downurl. The optional WaitDialog is shown
 * before the request and dismissed in onFinished, which xUtils runs after success, error or
 * cancellation.
 */
package com.eldero.android.base.versionUpdate;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.config.BaseRequestUrl;
import com.eldero.android.util.other.WaitDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description: 版本检查，服务器有更新的版本时提示下载（DownLoadApp）
 * from为"frist"（首页自动检查）时，已是最新版本不提示
 */
public class CheckVersion {

    private static final CheckVersion instance = new CheckVersion();

    public static CheckVersion getInstance() {
        return instance;
    }

    public void requestNewVersion(final String from, final Activity activity, final WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.show();
        }
        x.http().get(new RequestParams(BaseRequestUrl.getInstance().getVersionUrl()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject version = JSON.parseObject(result);
                // Only the string "1" counts as a new version; any other value goes to the
                // up-to-date branch.
                if ("1".equals(version.getString("hasnew"))) {
                    showUpdateDialog(activity, version);
                } else if (!"frist".equals(from)) {
                    ToastUtils.showShort(R.string.check_version_newest);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With from "frist", network errors are also silent, so the automatic check never
                // shows a toast.
                if (!"frist".equals(from)) {
                    ToastUtils.showShort(R.string.net_error);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    private void showUpdateDialog(final Activity activity, final JSONObject version) {
        // The response can arrive after the activity has started finishing, and no dialog is shown
        // in that case.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.check_version_title, version.getString("versionname")))
                .setMessage(version.getString("content"))
                .setPositiveButton(R.string.check_version_update, (dialog, which) ->
                        new DownLoadApp(activity, version.getString("downurl")).execute())
                .setNegativeButton(R.string.check_version_later, null)
                .show();
    }
}
