/*
 * Shows the user's real-name verification level and the channels for raising it. setPresenter
 * creates the presenter, initData asks it for the user and onResume asks it to refresh. Results
 * come back through initUser, which stores the entity and level, masks the name, phone and ID
 * number, and picks the icon, labels and enabled rows for that level. The click handlers read the
 * stored entity and level, so they depend on initUser having run first.
 */
package com.eldero.android.base.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.R;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserRealLavelPresenter;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.HintDialog;

import org.xutils.view.annotation.ViewInject;

/**
 * description:用户实名认证等级
 */
public class UserRealLavelActivity extends BaseSwipeBackActivity<UserConstract.UserRealLavelpresenter> implements UserConstract.UserRealLavelView {

    private HintDialog hintDialog;
    /**
     * Set only in initUser when a non-null entity arrives; stays null until then.
     */
    private UserEntity userEntity;

    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;//返回
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题
    @ViewInject(R.id.rl_right_hint)
    private RelativeLayout rl_right_hint;//右侧帮助按钮

    @ViewInject(R.id.txt_user_name_loginname)
    private TextView txt_user_name_loginname;//姓名  用户名 根据等级来定
    @ViewInject(R.id.txt_user_card_num_phone)
    private TextView txt_user_card_num_phone;//身份证号  手机号 根据等级来定
    @ViewInject(R.id.txt_user_lavel)
    private TextView txt_user_lavel;//等级名称及用户头像
    @ViewInject(R.id.img_user_lavel)
    private ImageView img_user_lavel;//等级名称及用户头像
    @ViewInject(R.id.txt_card)
    private TextView txt_card;//身份证认证状态
    @ViewInject(R.id.txt_ali)
    private TextView txt_ali;//支付宝认证状态

    @ViewInject(R.id.rl_card)
    private RelativeLayout rl_card;//身份证认证
    @ViewInject(R.id.ll_card)
    private LinearLayout ll_card;//身份证认证
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali;//支付宝认证
    @ViewInject(R.id.ll_ali)
    private LinearLayout ll_ali;//支付宝认证
    @ViewInject(R.id.txt_title_name_loginname)
    private TextView txt_title_name_loginname;//姓名/用户名
    @ViewInject(R.id.txt_title_cardnum_phone)
    private TextView txt_title_cardnum_phone;//身份证/手机号

    /**
     * Raw level string from the entity; both the display switch and the population-database click
     * handler read it.
     */
    private String level;//当前用户认证等级
    private String realname;

    @Override
    public void setPresenter() {
        presenter = new UserRealLavelPresenter();
    }

    @Override
    protected void initView() {
        hintDialog = new HintDialog(this);
        tv_title.setText("认证通道");
        rl_right_hint.setVisibility(View.VISIBLE);

        //返回
        rl_left_back.setOnClickListener(v -> finish());

        //支付宝认证
        ll_ali.setOnClickListener(v -> {
            // Hands the current user entity to BlackActivity, records a QR_TYPE preference and
            // then closes this screen.
            BlackActivity.intentActivity(UserRealLavelActivity.this, userEntity);
            SPUtils.init().putString("QR_TYPE", "2");
            finish();
        });

        //人口库认证
        ll_card.setOnClickListener(v -> {
            // Opens the web verification only for an empty, "0" or "1" level. At higher levels
            // initUser also disables this row.
            if (StringUtils.isEmpty(level)||level.equals("0") ||level.equals("1")){
                String phoneNumber = userEntity.getMobile();
                String loginname = userEntity.getLoginname();

                // Mobile and login name are appended to the page address as query parameters
                // without encoding.
                HBWebViewActivity.intentActivity(UserRealLavelActivity.this, "https://gov-portal.example/h5/view/population_auth.html" + "?mobile=" + phoneNumber + "&loginname=" + loginname, "人口库认证", "0", "0");

            }

        });
        //帮助
        rl_right_hint.setOnClickListener(v -> {
            hintDialog.show();
        });
    }

    @Override
    protected void initData() {

        // Initial load of the user; the presenter's answer is expected to come back through
        // initUser.
        presenter.getUser();
    }

    /**
     * Left empty; this screen takes no action on this view callback.
     */
    @Override
    public void showRealState(String state) {

    }

    @Override
    public void initUser(UserEntity userEntity) {
        if (userEntity != null) {
            this.userEntity = userEntity;
            // Cached so the click handlers can decide what to do without another request.
            level=userEntity.getAuthlevel();

            if (!StringUtils.isEmpty(userEntity.getUsername())) {
                realname = userEntity.getUsername();
                // Two-character names keep the first character, so "张三" becomes "张*".
                if (realname.length() == 2){
                    realname= realname.substring(0, 1) + "*";
                }else if (realname.length() == 3){
                    // Three-character names keep the first and last characters, so "李小明" becomes
                    // "李*明".
                    realname=realname.substring(0, 1) + "*" + realname.substring(realname.length() - 1);
                }else {
                    // Longer names keep only the first and last characters around two asterisks,
                    // so "ABCD" becomes "A**D".
                    realname = realname.substring(0, 1) + "**" + realname.substring(realname.length() - 1);
                }
            }
            String phone=userEntity.getMobile();
            // Numbers shorter than 11 characters are shown unmasked. An 11-digit number such as
            // 13812345678 becomes 138****5678.
            if (!StringUtils.isEmpty(phone)&&phone.length()>=11){
                phone= phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            }
            String cardId=userEntity.getCardid();
            if (!StringUtils.isEmpty(cardId)&&cardId.length()>=15){
                // Keeps the first three characters and the last one around a fixed run of 16
                // asterisks. An 18-character ID therefore keeps its length, while a 15-character
                // ID grows to 20.
                cardId= cardId.substring(0, 3) + "****************"+ cardId.substring(cardId.length() - 1);
            }


            // A null level is mapped to an empty string so it falls into the default branch
            // instead of failing in the switch.
            switch (level == null ? "" : level) {
                case "1":
                    img_user_lavel.setImageDrawable(getResources().getDrawable(R.mipmap.img_phone_01));
                    txt_user_lavel.setText("初级认证");
                    txt_title_name_loginname.setText("用户名");
                    txt_title_cardnum_phone.setText("手机号");

                    txt_user_name_loginname.setText(userEntity.getLoginname());
                    txt_user_card_num_phone.setText(phone);
                    break;
                case "2":
                    img_user_lavel.setImageDrawable(getResources().getDrawable(R.mipmap.img_card_01));
                    txt_user_lavel.setText("中级认证");
                    txt_title_name_loginname.setText("姓名");
                    txt_title_cardnum_phone.setText("身份证");
                    txt_user_name_loginname.setText(realname);
                    txt_user_card_num_phone.setText(cardId);
                    txt_card.setText("已认证");
                    // Once the ID is verified, the row is disabled so the population-database flow
                    // cannot be started again.
                    ll_card.setEnabled(false);

                    break;

                case "3":
                    img_user_lavel.setImageDrawable(getResources().getDrawable(R.drawable.htrz));
                    txt_user_lavel.setText("高级认证");
                    txt_title_name_loginname.setText("姓名");
                    txt_title_cardnum_phone.setText("身份证");
                    txt_user_name_loginname.setText(realname);
                    txt_user_card_num_phone.setText(cardId);
                    txt_card.setText("已认证");
                    ll_card.setEnabled(false);
                    txt_ali.setText("已认证");
                    ll_ali.setEnabled(false);

                    break;
                // Level 4 renders the same as level 3: senior label, masked name and ID, and both
                // verification rows disabled.
                case "4":
                    img_user_lavel.setImageDrawable(getResources().getDrawable(R.drawable.htrz));
                    txt_user_lavel.setText("高级认证");
                    txt_title_name_loginname.setText("姓名");
                    txt_title_cardnum_phone.setText("身份证");
                    txt_user_name_loginname.setText(realname);
                    txt_user_card_num_phone.setText(cardId);
                    txt_card.setText("已认证");
                    ll_card.setEnabled(false);
                    txt_ali.setText("已认证");
                    ll_ali.setEnabled(false);
                    break;
                // Covers "0", empty, null and any unknown level. It shows both verification rows
                // and the login name with the masked phone.
                default:
                    ll_ali.setVisibility(View.VISIBLE);
                    ll_card.setVisibility(View.VISIBLE);
                    img_user_lavel.setImageDrawable(getResources().getDrawable(R.mipmap.img_phone_01));
                    txt_user_lavel.setText("初级实名");
                    txt_title_name_loginname.setText("用户名");
                    txt_title_cardnum_phone.setText("手机号");
                    txt_user_name_loginname.setText(userEntity.getLoginname());
                    txt_user_card_num_phone.setText(phone);
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the level shown is refreshed after the user comes
        // back from a verification flow.
        presenter.requestRefreshUserData();

    }

    /**
     * Entry point for other screens; no extras are passed because the user is loaded by the
     * presenter.
     */
    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, UserRealLavelActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_user_real_lavel_layout;
    }
}
