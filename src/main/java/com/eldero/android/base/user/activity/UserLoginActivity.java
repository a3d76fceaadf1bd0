/*
 * Login screen with a personal tab (userType "1", the default) and a corporate tab (userType "2").
 * The login button hands the current userType to the presenter. The presenter can read credentials
 * through getLoginName and getLoginPwd and reports back through showDialog, userLoginSuccess or
 * toastMsg. The from extra chosen in intentActivity decides both how this screen was opened and
 * where userLoginSuccess goes next.
 */
package com.eldero.android.base.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserLoginPresenter;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.ContainsEmojiEditText;
import com.eldero.android.util.other.WaitDialog;

import org.xutils.view.annotation.ViewInject;

public class UserLoginActivity extends BaseSwipeBackActivity<UserConstract.UsetLoginpresenter>
        implements UserConstract.UserLoginView, View.OnClickListener {

    @ViewInject(R.id.ed_login_name)
    private ContainsEmojiEditText ed_login_name;
    @ViewInject(R.id.ed_login_pwd)
    private ContainsEmojiEditText ed_login_pwd;
    @ViewInject(R.id.img_pwd_kj)
    private ImageView img_pwd_kj;
    @ViewInject(R.id.btn_user_login)
    private Button btn_user_login;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.txt_register)
    private TextView txt_register;
    @ViewInject(R.id.txt_forget_pwd)
    private TextView txt_forget_pwd;
    @ViewInject(R.id.line_gr_login)
    private View line_gr_login;
    @ViewInject(R.id.line_fr_login)
    private View line_fr_login;
    @ViewInject(R.id.txt_gr_login)
    private TextView txt_gr_login;
    @ViewInject(R.id.txt_fr_login)
    private TextView txt_fr_login;
    @ViewInject(R.id.ll_other_login)
    private LinearLayout ll_other_login;
    @ViewInject(R.id.ll_gr_login)
    private LinearLayout ll_gr_login;
    @ViewInject(R.id.ll_fr_login)
    private LinearLayout ll_fr_login;
    @ViewInject(R.id.ll_ali_login)
    private LinearLayout ll_ali_login;
    @ViewInject(R.id.ca_login)
    private LinearLayout ca_login;

    /**
     * Password visibility toggle: 0 means masked, 1 means shown.
     */
    private int flag = 0;
    /**
     * Created in showDialog only while the window has focus, so it may be null when the presenter
     * calls back; each dismissal checks for that.
     */
    private WaitDialog mProgressDialog;
    /**
     * Sent to the presenter on login and to the password-recovery page; only the two tab handlers
     * change it.
     */
    private String userType = "1";
    private String from = "";

    @Override
    protected int getContentViewId() {
        return R.layout.user_login_activity;
    }

    @Override
    public void setPresenter() {
        presenter = new UserLoginPresenter();
    }

    @Override
    protected void initView() {
        rl_left_back.setOnClickListener(this);
        ll_gr_login.setOnClickListener(this);
        ll_fr_login.setOnClickListener(this);
        img_pwd_kj.setOnClickListener(this);
        btn_user_login.setOnClickListener(this);
        txt_register.setOnClickListener(this);
        txt_forget_pwd.setOnClickListener(this);
        ll_ali_login.setOnClickListener(this);
        ca_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Replaces the "" default with the from extra, so from is null when a caller did not set
        // it.
        from = getIntent().getStringExtra("from");
    }

    /**
     * 打开登录页，from非空时以startActivityForResult方式打开
     */
    public static void intentActivity(Activity mActivity, String from) {
        Intent intent = new Intent(mActivity, UserLoginActivity.class);
        intent.putExtra("from", from);
        // Request code 2 identifies this launch when the caller's onActivityResult runs.
        if (!StringUtils.isEmpty(from)) {
            mActivity.startActivityForResult(intent, 2);
        } else {
            mActivity.startActivity(intent);
        }
    }


    @Override
    public String getLoginName() {
        // Returns the raw text without trimming; getLoginPwd does the same.
        return ed_login_name.getText().toString();
    }

    @Override
    public String getLoginPwd() {
        return ed_login_pwd.getText().toString();
    }

    @Override
    public void userLoginSuccess() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ToastUtils.showShort("登录成功");
        // With a non-empty from, success opens UserHomeActivity using the channel id stored under
        // "channaiid" (defaulting to ""); otherwise RESULT_OK is set for the caller. Both paths
        // then close this screen.
        if (!StringUtils.isEmpty(from)) {
            String channelid = SPUtils.init().getString("channaiid", "");
            UserHomeActivity.intent(this, channelid);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void toastMsg(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ToastUtils.showShort(msg);
    }

    /**
     * 显示进度的loading框
     */
    @Override
    public void showDialog() {
        // Without window focus no dialog is shown, and mProgressDialog keeps its previous value.
        if (hasWindowFocus()) {
            mProgressDialog = new WaitDialog(this);
            mProgressDialog.setContent("登录中...");
            mProgressDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_login:
                presenter.userLogin(userType);
                break;
            case R.id.img_pwd_kj:
                // Changing the input type can move the cursor, so its position is saved here and
                // restored after the switch.
                int selection = ed_login_pwd.getSelectionStart();
                // Example: the first tap with flag 0 shows the text, swaps to the open icon and
                // sets flag 1; the next tap masks it again and returns flag to 0.
                if (flag == 0) {
                    ed_login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img_pwd_kj.setImageDrawable(getResources().getDrawable(R.mipmap.user_login_pwd_kj));
                    flag = 1;
                } else {
                    ed_login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    img_pwd_kj.setImageDrawable(getResources().getDrawable(R.mipmap.user_login_pwd_bkj));
                    flag = 0;
                }
                ed_login_pwd.setSelection(selection);
                break;
            case R.id.txt_register:
                // Registration always uses personal user type 1, whereas the recovery page below
                // follows the current tab's userType.
                String registerurl = "http://gov-service.example/hbjis/h5/hbzwjis/view/perregister.html?uuid=YOUR_UUID&userType=1";
                HBWebViewActivity.intentActivity(this, registerurl, "用户注册", "0", "0");
                break;
            case R.id.txt_forget_pwd:
                String forgeturl = "http://gov-service.example/hbjis/h5/hbzwjis/view/perfindpwd.html?uuid=YOUR_UUID&userType=" + userType;
                HBWebViewActivity.intentActivity(this, forgeturl, "密码找回", "0", "0");
                break;
            case R.id.rl_left_back:
                this.finish();
                break;
            // Corporate tab: highlights its own label and underline, hides the register link and
            // the other-login row, and asks for a user name only.
            case R.id.ll_fr_login:
                userType = "2";
                txt_gr_login.setTextColor(getResources().getColor(R.color.text_color_666));
                line_gr_login.setVisibility(View.INVISIBLE);
                txt_fr_login.setTextColor(getResources().getColor(R.color.app_main_color));
                line_fr_login.setVisibility(View.VISIBLE);
                txt_register.setVisibility(View.GONE);
                ll_other_login.setVisibility(View.GONE);
                ed_login_name.setHint("请输入用户名");
                break;
            // Personal tab: restores the register link and the name-or-phone hint; the other-login
            // row stays hidden here too.
            case R.id.ll_gr_login:
                userType = "1";
                txt_gr_login.setTextColor(getResources().getColor(R.color.app_main_color));
                line_gr_login.setVisibility(View.VISIBLE);
                txt_fr_login.setTextColor(getResources().getColor(R.color.text_color_666));
                line_fr_login.setVisibility(View.INVISIBLE);
                txt_register.setVisibility(View.VISIBLE);
                ll_other_login.setVisibility(View.GONE);
                ed_login_name.setHint("请输入用户名/手机号");
                break;
            case R.id.ll_ali_login:
                // Hands this Activity to the presenter's aliRealName flow; nothing else happens
                // here.
                presenter.aliRealName(this);
                break;
        }
    }
}
