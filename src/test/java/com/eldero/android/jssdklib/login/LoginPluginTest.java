/*
 * Drives LoginPlugin through Page. The user record is written with
 * ElderoJSSDKUtil.TransmittingUserInfo, whose second argument selects the login type. loginApp
 * starts the login screen for a result and, once it returns OK, answers with a ticket. The stub
 * server lists each ticket it issues in JssdkHandler.TICKETS together with the user fields it was
 * issued for. Later calls (getUserInfo, getTicket, logout, logoutQQ) answer from the stored user,
 * so their order within a test matters.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.eldero.android.jssdklib.Page;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        JssdkHandler.CHECKED.clear();
    }

    @After
    public void close() {
        Page.reset();
    }

    @Test
    public void loginAppOpensTheLoginScreenThenAnswersTheTicket() {
        Page page = new Page();
        String id = page.call("LoginPlugin", "loginApp", "[]");
        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.eldero.android.base.user.activity.UserLoginActivity", login.intent.getComponent().getClassName());
        // 1122 is the request code the plugin matches when the login result comes back.
        assertEquals(1122, login.requestCode);

        // the login screen stores the user as UserModel does, then answers OK
        String user = "{\"uuid\":\"u-7\",\"loginname\":\"zhangsan\"}";
        // The user must be stored before RESULT_OK arrives, because the plugin reads it when
        // handling the result.
        ElderoJSSDKUtil.TransmittingUserInfo(user, 1);
        shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        String answer = page.await(id);
        // The answer body is a JSON string whose text is itself JSON, so it is parsed twice: first
        // to a string, then to an object holding "ticket".
        String ticket = JSON.parseObject(JSON.parseObject(answer.substring(3), String.class)).getString("ticket");
        Map<String, String> issuedFor = JssdkHandler.TICKETS.get(ticket);
        assertEquals("zhangsan", issuedFor.get("loginname"));
        assertEquals("u-7", issuedFor.get("uuid"));

        // getUserInfo returns the stored user text, wrapped as a JSON string.
        assertEquals("ok:" + JSON.toJSONString(user), page.await(page.call("LoginPlugin", "getUserInfo", "[]")));
        // Once a user is stored, loginApp answers "already logged in".
        assertEquals("ok:\"已登录\"", page.await(page.call("LoginPlugin", "loginApp", "[]")));
        // The first logout succeeds and clears the user. After that getUserInfo answers "not
        // logged in", and a second logout answers that there is no login info.
        assertEquals("ok:\"注销成功\"", page.await(page.call("LoginPlugin", "logout", "[]")));
        assertEquals("ok:\"未登录\"", page.await(page.call("LoginPlugin", "getUserInfo", "[]")));
        assertEquals("ok:\"暂无用户登录信息\"", page.await(page.call("LoginPlugin", "logout", "[]")));
    }

    @Test
    public void otherLoginsGetTheirUserinfoAsTicket() {
        Page page = new Page();
        // With no user stored, getTicket answers "not logged in".
        assertEquals("ok:\"未登录\"", page.await(page.call("LoginPlugin", "getTicket", "[]")));
        // a login of another type has no ticket: its userinfo is answered
        ElderoJSSDKUtil.TransmittingUserInfo("{\"username\":\"li\"}", 2);
        // The stored userinfo text is answered as a JSON string, so its quotes come back escaped.
        assertEquals("ok:\"{\\\"username\\\":\\\"li\\\"}\"", page.await(page.call("LoginPlugin", "getTicket", "[]")));
    }

    @Test
    public void cancelledLoginPlatformLogoutAndMissingMetaDataAnswerThePage() {
        Page page = new Page();
        String id = page.call("LoginPlugin", "loginApp", "[]");
        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        // A cancelled login screen answers the error "login cancelled".
        shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("error:\"取消登录\"", page.await(id));

        // a QQ sign-in whose session is gone: logging out still clears its user and answers
        ElderoJSSDKUtil.TransmittingUserInfo("{\"username\":\"li\"}", 1);
        // logoutQQ clears the stored user, so getUserInfo then answers "not logged in".
        assertEquals("ok:\"注销成功\"", page.await(page.call("LoginPlugin", "logoutQQ", "[]")));
        assertEquals("ok:\"未登录\"", page.await(page.call("LoginPlugin", "getUserInfo", "[]")));

        // an app that declares no meta-data has no login screen to open
        PackageInfo app = shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo(page.activity.getPackageName());
        // Removing the application's meta-data on the shadow package manager leaves loginApp with
        // no screen to open.
        app.applicationInfo.metaData = null;
        assertEquals("ok:\"未登录\"", page.await(page.call("LoginPlugin", "loginApp", "[]")));
    }
}
