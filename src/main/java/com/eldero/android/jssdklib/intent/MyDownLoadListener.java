/*
 * Handles a WebView download by opening its URL with an ACTION_VIEW intent, ignoring the user
 * agent, content type and size.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * description: 网页中的下载交给系统（浏览器或下载应用）处理
 */
public class MyDownLoadListener implements DownloadListener {
    private Activity mActivity;

    public MyDownLoadListener(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "没有可以下载此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
