/*
 * Shows a confirm step after a QR code scan and hands a loaded user on to BlackActivity. The
 * presenter fetches the current user in initData and again on every onResume and reports it
 * through initUser, and the confirm button depends on that stored user. If no user has arrived
 * yet, confirming opens the login screen and keeps this screen open. showRealState switches the
 * layout to a single result button that closes the screen.
 */
package com.eldero.android.base.frist.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.user.activity.BlackActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserRealLavelPresenter;
import com.eldero.android.util.baseactivity.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class QrUserRealActivity extends BaseActivity<UserConstract.UserRealLavelpresenter> implements UserConstract.UserRealLavelView, View.OnClickListener {
    @ViewInject(R.id.btn_true)
    private Button btn_true;
    @ViewInject(R.id.btn_true_result)
    private Button btn_result;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.title_img)
    private ImageView title_img;
    @ViewInject(R.id.title_1)
    private TextView title1;
    @ViewInject(R.id.title_2)
    private TextView title2;
    private String qrcode;//二维码内容
    private String uuid;
    private String interface_appID;
    private String interface_appMacKey;
    private UserEntity userentity;

    @Override
    protected int getContentViewId() {
        return R.layout.qr_userreal_activity;
    }

    @Override
    protected void initView() {
        // Reads the scanned content from shared preferences under "QR_CODE".
        qrcode = SPUtils.init().getString("QR_CODE");
        btn_true.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_result.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.getUser();
        interface_appID = getString(R.string.interface_appID);
        interface_appMacKey = getString(R.string.interface_appMacKey);
    }

    @Override
    public void setPresenter() {
        presenter = new UserRealLavelPresenter();
    }

    @Override
    public void initUser(UserEntity entity) {
        userentity = entity;
    }

    @Override
    public void showRealState(String realLavel) {
        // Only the exact string "1" counts as success; "0", "" or any other value takes the
        // failure branch. Both branches hide confirm and cancel and show only the result button;
        // they differ only in the title text.
        if (realLavel.equals("1")) {
            title_img.setImageResource(R.drawable.success_real);
            title1.setText("认证成功");
            title2.setVisibility(View.GONE);
            btn_true.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_result.setVisibility(View.VISIBLE);
        } else {
            title_img.setImageResource(R.drawable.success_real);
            title1.setText("认证失败");
            title2.setVisibility(View.GONE);
            btn_true.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching the user again here means that after the login screen started from onClick
        // returns, userentity is refreshed and the next confirm can go through.
        presenter.getUser();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_true:
                if (userentity != null) {
                    BlackActivity.intentActivity(this, userentity);
                    // Stores QR_TYPE "1" in shared preferences only when a user is present and the
                    // hand-off to BlackActivity has been started.
                    SPUtils.init().putString("QR_TYPE", "1");
                    // Finishing removes this screen from the back stack, so returning from
                    // BlackActivity does not land here again.
                    finish();
                } else {
                    // This screen is not finished, so the user comes back here after logging in
                    // and onResume reloads the user.
                    startActivity(new Intent(this, UserLoginActivity.class));
                    ToastUtils.showShort("请先登录");
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_true_result:
                finish();
                break;
        }
    }
}
