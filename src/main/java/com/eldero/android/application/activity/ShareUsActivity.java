/*
 * Opens the app-sharing screen and starts the OnekeyShare share panel. The overrides give the base
 * class its layout id and wire the title and buttons in initView. setPresenter and initData are
 * empty, so the screen loads no data and has no presenter.
 */
package com.eldero.android.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;

import org.xutils.view.annotation.ViewInject;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * description：分享应用给好友
 */
public class ShareUsActivity extends BaseSwipeBackActivity {
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_share_app)
    private Button btn_share_app;

    /**
     * Static launcher: the caller's activity starts this screen with a plain explicit intent that
     * carries no extras.
     */
    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, ShareUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void initView() {
        // The title is a literal string, not a string resource, so it does not follow the app's
        // locale resources.
        tv_title.setText("分享给好友");
        // The back area only finishes this activity, returning to whichever screen started it.
        rl_left_back.setOnClickListener(v -> finish());
        // A new OnekeyShare is built on each tap, so no share settings carry over between taps.
        btn_share_app.setOnClickListener(v -> {
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(getString(R.string.app_name));
            oks.setTitleUrl(getString(R.string.share_app_url));
            oks.setText(getString(R.string.share_app_text));
            // The same share_app_url string goes to both setTitleUrl and setUrl, so the title link
            // and the content link match.
            oks.setUrl(getString(R.string.share_app_url));
            // Non-silent mode shows the share UI to the user instead of sending straight away.
            oks.setSilent(false);
            oks.show(this);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_share_us_activity;
    }
}
