/*
 * Robolectric tests for the login screen, plus the login helper that the other user tests call.
 * The helper types a name and password, taps login, and waits until the activity either finishes
 * or shows a toast. The tests check what a successful login leaves: the stored user, the
 * AES-encrypted name and password, the user type and a uuid in SPUtils, and an OK result. A wrong
 * password keeps the screen open with the server's message. The legal-person tab, opened from
 * home, logs in as type "2" and starts the user centre.
 */
package com.eldero.android.base.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.user.activity.UserHomeActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.util.other.AESUtil;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** logs in through the login screen as the JS SDK's LoginPlugin opens it (no "from") */
    static UserLoginActivity login(String name, String pwd) {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_login_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_user_login).performClick();
        // Either outcome ends the wait: finishing means the login was accepted, a toast means the
        // server answered with an error. Callers check which one happened.
        Wait.until(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void loginStoresUserAndCredentialsTheReadersAgreeWithAndAnswersOk() {
        UserLoginActivity activity = login("zhangsan", "Zs123456");
        assertTrue(activity.isFinishing());
        // With no "from" extra the screen returns RESULT_OK to its caller. Opened with "from"
        // "home", as in the third test, it starts the user centre instead.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三丰", new UserModel().getUser().getUsername());
        // HBUserHomeFragment and HBFristFragment decrypt these; UserHomePresenter sends them as stored
        assertEquals("zhangsan", AESUtil.decrypt(SPUtils.init().getString("usermsg_01"), "YOUR_AES_KEY"));
        // Decrypting with the same key must give back the plain password. usermsg_03 holds "1"
        // here and "2" after the legal-person tab.
        assertEquals("Zs123456", AESUtil.decrypt(SPUtils.init().getString("usermsg_02"), "YOUR_AES_KEY"));
        assertEquals("1", SPUtils.init().getString("usermsg_03"));
        assertFalse(SPUtils.init().getString("uuid").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        UserLoginActivity activity = login("zhangsan", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The failed login stores nothing under usermsg_01, which reads back as an empty string.
        assertEquals("", SPUtils.init().getString("usermsg_01"));
    }

    @Test
    public void legalPersonTabFromHomeOpensUserCentreAndLinksOpenWebPages() {
        // The "channaiid" preference is the value the started user centre is expected to receive
        // as its "channelid" extra below.
        SPUtils.init().put("channaiid", "40");
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("from", "home")).setup().get();
        // After switching to the legal-person tab, the forgotten-password link opens the page for
        // userType 2.
        activity.findViewById(R.id.ll_fr_login).performClick();
        activity.findViewById(R.id.txt_forget_pwd).performClick();
        Intent forget = shadowOf(activity).getNextStartedActivity();
        assertEquals(HBWebViewActivity.class.getName(), forget.getComponent().getClassName());
        assertTrue(forget.getStringExtra("URL").endsWith("perfindpwd.html?uuid=YOUR_UUID&userType=2"));

        ((EditText) activity.findViewById(R.id.ed_login_name)).setText("hengda");
        ((EditText) activity.findViewById(R.id.ed_login_pwd)).setText("Hd123456");
        activity.findViewById(R.id.btn_user_login).performClick();
        // With "from" set to "home", a successful login finishes and starts UserHomeActivity
        // rather than only returning a result.
        Wait.until(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("40", home.getStringExtra("channelid"));
        assertEquals("2", SPUtils.init().getString("usermsg_03"));
    }
}
