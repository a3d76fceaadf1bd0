/*
 * Groups the MVP contracts for user login, the user home screen and real-name level screens, each
 * a view extending BaseView paired with a presenter extending BasePresenter typed to that view.
 * The remaining interfaces are callbacks through which models hand results back to presenters. In
 * the home presenter, requestUserColumn leads to getUserColumnList, which in turn calls
 * getInteractList or getDothingList, and those feed showInteract and showDothing on the view.
 */
package com.eldero.android.base.user.mvp;

import android.app.Activity;

import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class UserConstract {
    public interface UserLoginView extends BaseView {
        String getLoginName();

        String getLoginPwd();

        void toastMsg(String message);

        void showDialog();

        void userLoginSuccess();
    }

    /**
     * Presenter side of the login screen, bound to UserLoginView.
     */
    public interface UsetLoginpresenter extends BasePresenter<UserLoginView> {
        void userLogin(String userType);

        void aliRealName(Activity activity);
    }

    public interface UserHomeView extends BaseView {
        void showInteract(List<ColumnEntity.ResourceEntity> datas);

        void showDothing(List<ColumnEntity.ResourceEntity> datas);

        void showUserInfo(String ticket);

        void showUserDothingMsg(List<UserDothing> dothings);

        void initUser();
    }

    public interface UserHomePresenter extends BasePresenter<UserHomeView> {
        void requestUserColumn(String columnId);

        void getUserColumnList(String columnId);

        void getInteractList(String columnId);

        void getDothingList(String columnId);

        void requestUserTicket();

        void getDothingMSg();

        void deleteDothing();

        void reuqestDothingMsg();

        UserEntity getUserMSg();

        void loginout();

        void requestRefreshUserData();
    }

    public interface UserRealLavelView extends BaseView {
        void showRealState(String state);

        void initUser(UserEntity user);
    }

    public interface UserRealLavelpresenter extends BasePresenter<UserRealLavelView> {
        void requestUserReal(String data);

        void aliRealName(Activity activity);

        void getUser();

        void requestRefreshUserData();
    }

    /**
     * Shared callback for several model requests; the home presenter reads an empty message as
     * success in requestTicket and requestDothing and shows any other message as a toast.
     */
    public interface RequestUserLoginCallback{
        void requestBack(String message, UserEntity entity);

        void requestTicket(String message, String info);

        void requestDothing(String message,List<UserDothing> dothings);

        void realnameSuccessBack();

        void realnameFailBack(String message);
    }

    public interface RequestUserResultCallback{
        void requestBack(String message);
    }

    /**
     * Used for the stored-credential refresh, where only refreshsucess is acted on by the home
     * presenter.
     */
    public interface RequestUserRefreshCallback{
        void requestBack(String message, UserEntity entity);
        void realnameSuccessBack();

        void refreshsucess();
    }

    /**
     * Reports either a token string or a failure message.
     */
    public interface RequestTokenCallback{
        void successToken(String token);
        void failed(String message);
    }


}
