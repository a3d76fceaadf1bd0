/*
 * Drives the user home screen by pulling column data and to-do records from ColumnModel and
 * UserModel and pushing them to the view. requestUserColumn fetches categories, then rereads the
 * stored column list and routes each child entry by type to the interact or to-do list. To-dos
 * come either from local storage through getDothingMSg or from a request through
 * reuqestDothingMsg, and both end in showUserDothingMsg. The view field used throughout comes from
 * BasePresenterImp.
 */
package com.eldero.android.base.user.mvp;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.base.column.ColumnContract;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

public class UserHomePresenter extends BasePresenterImp<UserConstract.UserHomeView> implements UserConstract.UserHomePresenter {
    private ColumnModel columnModel;
    private UserModel userModel;

    public UserHomePresenter(){
        columnModel = new ColumnModel();
        userModel = new UserModel();
    }

    @Override
    public void requestUserColumn(final String columnId) {
        // The list passed to requestSuccessed is ignored; the data is read back through
        // getColumnList instead, and a failed request leaves the view untouched.
        columnModel.requestCates(columnId, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                getUserColumnList(columnId);
            }

            @Override
            public void requestFailed(String code) {

            }
        });
    }

    @Override
    public void getUserColumnList(String columnId) {
        // A null list skips all dispatching, so neither showInteract nor showDothing is called.
        List<ColumnEntity.ResourceEntity> list = columnModel.getColumnList(columnId);
        if (list != null) {
            for (ColumnEntity.ResourceEntity entity : list) {
                // Only types "203" and "204" are handled; entries of any other type are skipped
                // without notice.
                if (entity.getInventtype().equals("203")) {//203  交互
                    getInteractList(entity.getResourceId());
                } else if (entity.getInventtype().equals("204")) {//204 待办
                    getDothingList(entity.getResourceId());
                }
            }
        }
    }

    @Override
    public void getInteractList(String columnId) {
        // columnId here is the resourceId of a child entry, not the home column id.
        List<ColumnEntity.ResourceEntity> list = columnModel.getColumnList(columnId);
        view.showInteract(list);
    }

    @Override
    public void getDothingList(String columnId) {
        List<ColumnEntity.ResourceEntity> list = columnModel.getColumnList(columnId);
        view.showDothing(list);
    }

    @Override
    public void requestUserTicket() {
        userModel.requestTicket(new UserConstract.RequestUserLoginCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {

            }

            @Override
            public void requestTicket(String message, String info) {
                // An empty message means success and passes the ticket on to the view; any other
                // text is shown as a short toast.
                if (message.equals("")) {
                    view.showUserInfo(info);
                } else {
                    ToastUtils.showShort(message);
                }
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
        });
    }

    @Override
    public void getDothingMSg() {
        // Reads the model's stored to-dos synchronously, unlike reuqestDothingMsg, which goes
        // through a request callback.
        List<UserDothing> dothings = userModel.getUserDothing();
        view.showUserDothingMsg(dothings);
    }

    @Override
    public void deleteDothing() {
        userModel.deleteDothing();
    }

    @Override
    public void reuqestDothingMsg() {
        userModel.requestUserDonthing(new UserConstract.RequestUserLoginCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {

            }

            @Override
            public void requestTicket(String message, String info) {

            }

            @Override
            public void requestDothing(String message, List<UserDothing> dothings) {
                if (message.equals("")) {
                    view.showUserDothingMsg(dothings);
                } else {
                    ToastUtils.showShort(message);
                }
            }

            @Override
            public void realnameSuccessBack() {

            }

            @Override
            public void realnameFailBack(String message) {

            }
        });
    }

    @Override
    public UserEntity getUserMSg() {
        return userModel.getUser();
    }

    @Override
    public void loginout() {
        userModel.userLoginOut();
    }

    @Override
    public void requestRefreshUserData() {
        // Account, password and user type come from SPUtils storage and default to empty strings
        // when absent. They are passed to the model unchanged.
        String account = SPUtils.init().getString("usermsg_01","");
        String password = SPUtils.init().getString("usermsg_02","");
        String type = SPUtils.init().getString("usermsg_03","");
        // Of the three callbacks only refreshsucess acts, asking the view to reinitialise its
        // user; requestBack and realnameSuccessBack do nothing here.
        userModel.requestRefreshUserToken(account, password, type, new UserConstract.RequestUserRefreshCallback() {
            @Override
            public void requestBack(String message, UserEntity entity) {

            }

            @Override
            public void realnameSuccessBack() {
            }

            @Override
            public void refreshsucess() {
                view.initUser();
            }
        });
    }
}
