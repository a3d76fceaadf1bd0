/*
 * Checks that Mthd.loginSync fills SPUtils and Setting from the StubServer's login reply, and that
 * Mthd.logout clears the passCode. A failed login is checked too: it leaves the passCode empty.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.wk.mobilesignaar.i.Mthd;
import com.wk.mobilesignaar.i.Setting;
import com.wk.mobilesignaar.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mthd.loginSync: the signing-server login fills the module's settings store. */
@RunWith(RobolectricTestRunner.class)
public class MthdTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the cached URL and crypto singletons and starts the server before each test.
        MsTestBase.urls();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginFillsTheSettings() {
        // Type "2" with a company credential. The server's session table must map the new passCode
        // to "c1".
        assertEquals("ok", MsTestBase.login("91320100MA1XXXXX0X", "333333", "2"));
        String passCode = SPUtils.getString("passCode", "");
        assertEquals("c1", SignHandler.STATE.sessions.get(passCode));
        assertEquals("1", SPUtils.getString("isCompany", ""));
        assertEquals("南京示例科技有限公司", SPUtils.getString("companyName", ""));
        assertEquals("王五", SPUtils.getString("idCardName", ""));
        assertEquals("13900000003", SPUtils.getString("phoneNumber", ""));
        assertEquals("office@example.com", SPUtils.getString("Email", ""));
        assertFalse(SPUtils.getString("deviceId", "").isEmpty());
        assertEquals("P2024001", Setting.getSetting(app, "projectid"));

        // logout resets passCode to the empty default.
        Mthd.logout();
        assertEquals("", SPUtils.getString("passCode", ""));
    }

    @Test
    public void wrongPasswordLeavesTheStoreEmpty() {
        // A wrong password returns the server's failure text instead of "ok".
        assertEquals("用户名或密码错误", MsTestBase.login("13800000001", "000000", "1"));
        assertEquals("", SPUtils.getString("passCode", ""));
    }
}
