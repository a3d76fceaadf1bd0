/*
 * Robolectric tests for the user centre screen, opened with "channelid" "40", against the local
 * StubServer. Each test first logs in through UserLoginActivityTest.login, which stores a user and
 * credentials. Two tests then lower the stored user's level, so seeing the higher level on screen
 * shows it was refreshed from the server with the stored credentials. The tests cover the
 * refreshed name, level and to-do list, the profile, real-name and share entries, account
 * deletion, and an empty to-do answer replacing the stored rows.
 */
package com.eldero.android.base.user;

import android.content.Intent;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.application.MyApplication;
import com.eldero.android.application.activity.ShareUsActivity;
import com.eldero.android.base.user.activity.UserHomeActivity;
import com.eldero.android.base.user.activity.UserRealLavelActivity;
import com.eldero.android.base.user.mvp.UserDothing;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.stub.JisHandler;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void showsTheUserRefreshedFromTheServerItsToDosAndOpensProfileRealNameAndShare() throws Exception {
        UserLoginActivityTest.login("zhangsan", "Zs123456");
        staleLevel();

        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("channelid", "40")).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        TextView level = activity.findViewById(R.id.tv_authlevel);
        // The masked name is checked before any wait, right after setup.
        assertEquals("张*丰", ((TextView) activity.findViewById(R.id.txt_user_name)).getText().toString());
        Wait.until(() -> level.getText().toString().equals("中级认证"));
        // Each poll builds a new UserModel to read the to-dos again. null means the refresh has
        // not written them yet.
        Wait.until(() -> new UserModel().getUserDothing() != null);
        assertEquals("社保卡补办已受理", new UserModel().getUserDothing().get(0).getDonthingtitle());

        activity.findViewById(R.id.ll_user_ziliao).performClick();
        // The profile start is waited for rather than read at once. Its "URL" must end with a
        // ticket of 32 lowercase hex digits.
        Wait.until(() -> shadow.peekNextStartedActivity() != null);
        Intent profile = shadow.getNextStartedActivity();
        assertEquals(HBWebViewActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("URL").matches(".*/userinfo\\.html\\?.*&ticket=[0-9a-f]{32}"));

        Wait.idle(600);
        activity.findViewById(R.id.ll_user_shiming).performClick();
        assertEquals(UserRealLavelActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Wait.idle(600);
        // The panel opened by rl_right_set holds the share entry and also the account deletion
        // entry used in the next test.
        activity.findViewById(R.id.rl_right_set).performClick();
        activity.findViewById(R.id.txt_share_us).performClick();
        assertEquals(ShareUsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        UserLoginActivityTest.login("wangwu", "Ww123456");
        staleLevel();
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("channelid", "40")).setup().get();
        TextView level = activity.findViewById(R.id.tv_authlevel);
        // The refreshed level is waited for first, so the login refresh has finished before the
        // account is deleted.
        Wait.until(() -> level.getText().toString().equals("中级认证"));
        activity.findViewById(R.id.rl_right_set).performClick();
        activity.findViewById(R.id.txt_destory_user).performClick();
        // Confirming starts the deletion, and the screen finishing marks its end. After that the
        // server's user map no longer has the name and no user is stored locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Wait.until(activity::isFinishing);
        assertFalse(JisHandler.USERS.containsKey("wangwu"));
        assertNull(new UserModel().getUser());
    }

    @Test
    public void anEmptyToDoListFromTheServerClearsTheStoredOnes() throws Exception {
        UserLoginActivityTest.login("lisi", "Ls123456");
        // A finished to-do is saved locally before the screen opens. Once the server's list for
        // this user arrives, the stored rows must be empty.
        UserDothing done = new UserDothing();
        done.setDonthingtitle("已办结的事项");
        done.setDothingname("我的办件");
        done.setDothingtime("2024-01-02");
        x.getDb(MyApplication.daoConfig).save(done);
        Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("channelid", "40")).setup();
        Wait.until(() -> new UserModel().getUserDothing().isEmpty());
    }

    /** a stale local copy of the user: only the refresh with the stored credentials brings back level 2 */
    private static void staleLevel() throws Exception {
        // Reads the user the login stored and sets its level to "1". It then deletes every
        // UserEntity row and saves that copy, so the copy is the only row.
        DbManager db = x.getDb(MyApplication.daoConfig);
        UserEntity stale = new UserModel().getUser();
        stale.setAuthlevel("1");
        db.delete(UserEntity.class);
        db.save(stale);
    }
}
