/*
 * Shows a bottom sheet dialog with three actions for the current page. Share closes the sheet and
 * opens the share panel with the given title, link and local image. Refresh closes it and calls
 * the listener. Cancel only closes it.
 */
package com.eldero.android.util.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.eldero.android.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * description: 底部分享面板，可分享或刷新当前页面
 */
public class ShareUtils {
    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示分享面板
     *
     * @param title     分享标题
     * @param url       分享链接
     * @param imagePath 分享图片的本地路径
     * @param listener  点击刷新时回调
     */
    public void show(final String title, final String url, final String imagePath, final OnWebViewRefreshListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.hb_share_dialog);
        // The window is pinned to the bottom at full width. The null check skips this when the
        // dialog has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.findViewById(R.id.share_tv).setOnClickListener(v -> {
            // The sheet closes before the share panel opens.
            dialog.dismiss();
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(title);
            oks.setTitleUrl(url);
            // The share text joins the title and link with no separator.
            oks.setText(title + url);
            oks.setImagePath(imagePath);
            oks.setUrl(url);
            oks.setSilent(false);
            oks.show(activity);
        });
        dialog.findViewById(R.id.refresh_tv).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onRefresh();
            }
        });
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        // A new dialog is built and shown on every call.
        dialog.show();
    }

    public interface OnWebViewRefreshListener {
        void onRefresh();
    }
}
