/*
 * Drives the real-name level screen. Three routes end in view.initUser with the user the UserModel
 * holds at that moment: a direct read, a quick real-name request and a refresh that uses the
 * stored login. requestUserReal instead forwards the submitted data to UserPCConfirm and shows the
 * returned state. The failure callbacks are left empty, so a failed request leaves the view
 * unchanged.
 */
package com.eldero.android.base.user.mvp;

import android.app.Activity;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

/**
 * description: 实名认证等级、扫码/人脸认证结果确认
 */
public class UserRealLavelPresenter extends BasePresenterImp<UserConstract.UserRealLavelView> implements UserConstract.UserRealLavelpresenter {
    private UserModel userModel;

    public UserRealLavelPresenter() {
        userModel = new UserModel();
    }

    /**
     * 提交加密的认证结果，返回状态"1"为成功
     */
    @Override
    public void requestUserReal(String data) {
        userModel.UserPCConfirm(data, state -> view.showRealState(state));
    }

    /**
     * 以当前用户的姓名、身份证号进行支付宝快速实名，成功后刷新用户信息
     */
    @Override
    public void aliRealName(Activity activity) {
        // A null user means nobody is logged in, so the request is skipped with a toast.
        UserEntity user = userModel.getUser();
        if (user == null) {
            ToastUtils.showShort("请先登录");
            return;
        }
        // The name and ID number come from the stored user, not from input fields as they do in
        // UserLoginPresenter.
        userModel.aliRealName(user.getUsername(), user.getCardid(), new UserConstract.RequestUserLoginCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {
            }

            @Override
            public void requestTicket(String message, String info) {
            }

            @Override
            public void requestDothing(String message, List<UserDothing> dothings) {
            }

            @Override
            public void realnameSuccessBack() {
                view.initUser(userModel.getUser());
            }

            @Override
            public void realnameFailBack(String message) {
            }
        });
    }

    @Override
    public void getUser() {
        // Passes the model's user straight through, so the view receives null when no user is
        // stored.
        view.initUser(userModel.getUser());
    }

    /**
     * 以登录时保存的凭证重新获取用户信息
     */
    @Override
    public void requestRefreshUserData() {
        // UserLoginPresenter writes these keys; when they are absent, empty strings are sent.
        String account = SPUtils.init().getString("usermsg_01", "");
        String password = SPUtils.init().getString("usermsg_02", "");
        String type = SPUtils.init().getString("usermsg_03", "");
        userModel.requestRefreshUserToken(account, password, type, new UserConstract.RequestUserRefreshCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {
            }

            @Override
            public void realnameSuccessBack() {
            }

            @Override
            public void refreshsucess() {
                view.initUser(userModel.getUser());
            }
        });
    }
}
