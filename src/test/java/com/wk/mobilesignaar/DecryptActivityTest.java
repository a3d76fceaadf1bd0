/*
 * Drives DecryptActivity for business item S113 against the StubServer. It builds a key store with
 * both a signing and an encryption certificate, logs in, and opens the screen with the session
 * passCode and the certificate's CN. It then confirms and waits for the screen to close. It checks
 * the success toast and that the server now holds a "bakkey" for S113.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.wk.mobilesignaar.activity.DecryptActivity;
import com.wk.mobilesignaar.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Decrypting a business item: the server envelops its key to the encryption certificate; the device opens them and answers the original under the session key. */
@RunWith(RobolectricTestRunner.class)
public class DecryptActivityTest {

    @Test
    public void confirmOpensTheEnvelopesAndSendsTheBackupKey() throws Exception {
        MsTestBase.urls();
        // The nanoTime suffix gives each run its own CN.
        String cn = "张三" + System.nanoTime();
        // Passing true adds the key-encipherment certificate, needed to open the envelopes.
        MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=" + cn, true);
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
        // passCode is read from SPUtils, where the login just above stored it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecryptActivity.class)
                .putExtra("passCode", SPUtils.getString("passCode", ""))
                .putExtra("commonCert", cn)
                .putExtra("serviceNo", "S113")
                .putExtra("appName", "数据解密");
        DecryptActivity activity = Robolectric.buildActivity(DecryptActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_decrypt_confirm).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("数据发送成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(SignHandler.STATE.services.get("S113").getString("bakkey"));
    }
}
