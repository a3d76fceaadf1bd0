/*
 * Tests the business-item signing screen, giving each test a fresh key store with a unique common
 * name before logging in. The tests start SignActivity with the extras a caller would pass, read
 * from SPUtils and from SignHandler.STATE.services. One test confirms and expects the success
 * toast, with the server item recording that common name. The other names S109 but hands over the
 * original of S100, and expects the verification-failure toast with no signature stored on S109.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.alibaba.fastjson.JSONObject;
import com.wk.mobilesignaar.activity.SignActivity;
import com.wk.mobilesignaar.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing a business item: the device's certificate, bound at login, signs the original; the server checks it. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private String cn;

    @Before
    public void setUp() throws Exception {
        MsTestBase.urls();
        // System.nanoTime makes the name unique per test, so a certCn that matches it can only
        // come from this test's certificate, not from state left by an earlier one.
        cn = "张三" + System.nanoTime();
        MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=" + cn, false);
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
    }

    /**
     * Builds the intent from the stored service item, so appName and originalB64 always belong to
     * the item named by serviceNo. A serviceNo missing from STATE.services makes item null and
     * throws NullPointerException.
     */
    private SignActivity start(String serviceNo, int opType) {
        JSONObject item = SignHandler.STATE.services.get(serviceNo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra("passCode", SPUtils.getString("passCode", ""))
                .putExtra("commonCert", SPUtils.getString("commonCert", ""))
                .putExtra("serviceNo", serviceNo)
                .putExtra("opType", opType)
                .putExtra("appName", item.getString("appName"))
                .putExtra("originalB64", item.getString("originalB64"));
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    @Test
    public void confirmSignsTheOriginalAndTheServerAcceptsIt() {
        // Login is expected to have stored the key store's common name under commonCert; start
        // passes that value on as an extra.
        assertEquals(cn, SPUtils.getString("commonCert", ""));
        SignActivity activity = start("S100", 0);
        activity.findViewById(R.id.tv_sign_confirm).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast());
        // The server item records the name of the certificate that signed, so this ties the
        // accepted signature to this test's key store.
        assertEquals(cn, SignHandler.STATE.services.get("S100").getString("certCn"));
    }

    @Test
    public void aSignatureOverOtherDataIsRefused() {
        // Clearing any earlier signature first makes the final assertNull meaningful: a null
        // afterwards means the refused signature was not stored.
        SignHandler.STATE.services.get("S109").remove("signature");
        JSONObject item = SignHandler.STATE.services.get("S109");
        // The intent pairs serviceNo S109 with the original of S100, so the device signs data
        // other than what the server holds for S109.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra("passCode", SPUtils.getString("passCode", ""))
                .putExtra("commonCert", SPUtils.getString("commonCert", ""))
                .putExtra("serviceNo", "S109")
                .putExtra("opType", 0)
                .putExtra("appName", "x")
                .putExtra("originalB64", SignHandler.STATE.services.get("S100").getString("originalB64"));
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_sign_confirm).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("签名验证失败", ShadowToast.getTextOfLatestToast());
        assertNull(item.getString("signature"));
    }
}
