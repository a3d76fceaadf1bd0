/*
 * Turns the login screen's input into login requests on a UserModel and reports the outcome to the
 * attached view. Each answer arrives in requestBack of a LoginCallback: a non-null entity means
 * success, and otherwise the message is toasted. Password login saves the encrypted account, the
 * encrypted password and the user type only after success.
 * UserRealLavelPresenter.requestRefreshUserData later resends those saved values. Both methods
 * read the view at once, so attachView must have run first.
 */
package com.eldero.android.base.user.mvp;

import android.app.Activity;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.util.other.AESUtil;

import java.util.List;

/**
 * description: 登录
 * 账号、密码以AES加密后请求登录，并存入usermsg_01、usermsg_02（用户类型存usermsg_03），
 * 刷新用户信息时原样取出再次请求
 */
public class UserLoginPresenter extends BasePresenterImp<UserConstract.UserLoginView> implements UserConstract.UsetLoginpresenter {
    private UserModel userModel;

    public UserLoginPresenter() {
        userModel = new UserModel();
    }

    @Override
    public void userLogin(final String userType) {
        // Only the name is trimmed; the password is checked and encrypted exactly as typed.
        String name = view.getLoginName().trim();
        String pwd = view.getLoginPwd();
        if (StringUtils.isEmpty(name)) {
            view.toastMsg("请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            view.toastMsg("请输入密码");
            return;
        }
        view.showDialog();
        // The encrypted strings, not the plain ones, are sent now and stored later, so a refresh
        // can resend them without encrypting again.
        final String account = AESUtil.encrypt(name, "YOUR_AES_KEY");
        final String password = AESUtil.encrypt(pwd, "YOUR_AES_KEY");
        userModel.requestUserToken(account, password, userType, new LoginCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {
                if (entity != null) {
                    SPUtils.init().put("usermsg_01", account);
                    SPUtils.init().put("usermsg_02", password);
                    // userType is the value the caller passed in, not one read from the returned
                    // entity.
                    SPUtils.init().put("usermsg_03", userType);
                    view.userLoginSuccess();
                } else {
                    view.toastMsg(message);
                }
            }
        });
    }

    /**
     * 支付宝快速实名登录：以输入框中的姓名、身份证号换取登录凭证
     */
    @Override
    public void aliRealName(Activity activity) {
        String realname = view.getLoginName().trim();
        // Quick login reads the ID number from the password field and trims it, unlike password
        // login.
        String idcard = view.getLoginPwd().trim();
        if (StringUtils.isEmpty(realname) || StringUtils.isEmpty(idcard)) {
            view.toastMsg("请输入姓名和身份证号");
            return;
        }
        view.showDialog();
        userModel.aliRealName(realname, idcard, new LoginCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {
                if (entity != null) {
                    // Only the user type is saved; usermsg_01 and usermsg_02 keep whatever an
                    // earlier password login stored, or stay unset.
                    SPUtils.init().put("usermsg_03", entity.getUsertype());
                    view.userLoginSuccess();
                } else {
                    view.toastMsg(message);
                }
            }
        });
    }

    /**
     * 登录只关心requestBack
     */
    private abstract static class LoginCallback implements UserConstract.RequestUserLoginCallback {
        /**
         * The other four callbacks are empty no-ops, so each anonymous login callback only has to
         * implement requestBack.
         */
        @Override
        public void requestTicket(String message, String info) {
        }

        @Override
        public void requestDothing(String message, List<UserDothing> dothings) {
        }

        @Override
        public void realnameSuccessBack() {
        }

        @Override
        public void realnameFailBack(String message) {
        }
    }
}
