/*
 * Tests the scan entry. scan calls Mthd.toScan with a service number and builds ToScanActivity
 * from the intent that call started. dispatch waits for the activity to finish and returns the
 * next intent it started, or null if it started none. The tests map each item's opType to its
 * screen and feed a QR result when the number is empty. They also check refusals: another user's
 * item, and an identity item for an already verified user. After a second login, S101 asks that
 * user to verify and S114 leads to IdentityActivity.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.google.zxing.activity.CaptureActivity;
import com.wk.mobilesignaar.activity.DecryptActivity;
import com.wk.mobilesignaar.activity.EncryptActivity;
import com.wk.mobilesignaar.activity.IdentityActivity;
import com.wk.mobilesignaar.activity.SealActivity;
import com.wk.mobilesignaar.activity.SignActivity;
import com.wk.mobilesignaar.activity.ToScanActivity;
import com.wk.mobilesignaar.i.Mthd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Mthd.toScan opens the scan screen, which asks the server for the item and opens the screen of its opType. */
@RunWith(RobolectricTestRunner.class)
public class ToScanActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        MsTestBase.urls();
        app = RuntimeEnvironment.getApplication();
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
    }

    private ToScanActivity scan(String serviceNo) {
        Mthd.toScan(app, serviceNo);
        // Mthd.toScan is given the application, so the intent it starts is taken from the
        // application's shadow rather than from an activity.
        return Robolectric.buildActivity(ToScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** the screen the item's answer leads to, or null */
    private Intent dispatch(ToScanActivity activity) {
        Wait.until(activity::isFinishing);
        // getNextStartedActivity gives null when nothing was started, which the refusal test
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theItemsOpTypeChoosesTheScreen() {
        Intent sign = dispatch(scan("S100"));
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(0, sign.getIntExtra("opType", -1));
        // The original reaches SignActivity exactly as held for S100 in STATE.services.
        assertEquals(SignHandler.STATE.services.get("S100").getString("originalB64"), sign.getStringExtra("originalB64"));
        Intent seal = dispatch(scan("S102"));
        assertEquals(SealActivity.class.getName(), seal.getComponent().getClassName());
        // pdfJson carries the item's JSON text verbatim, here only a file name.
        assertEquals("{\"fileName\":\"合同.pdf\"}", seal.getStringExtra("pdfJson"));
        assertEquals(EncryptActivity.class.getName(), dispatch(scan("S112")).getComponent().getClassName());
        assertEquals(DecryptActivity.class.getName(), dispatch(scan("S113")).getComponent().getClassName());
    }

    @Test
    public void aScannedCodeNamesTheItem() {
        // An empty service number makes the screen start CaptureActivity for a result instead of
        // asking the server straight away.
        ToScanActivity activity = scan("");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // A code of the form wksn plus a number is read as that service number: wksnS112 leads to
        // EncryptActivity, just as S112 did in the first test.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "wksnS112"));
        assertEquals(EncryptActivity.class.getName(), dispatch(activity).getComponent().getClassName());

        activity = scan("");
        shadow = shadowOf(activity);
        // The other accepted form is Base64 (NO_WRAP) of a JSON object naming serviceNo, so this
        // S100 code must open SignActivity.
        String code = Base64.encodeToString("{\"serviceNo\":\"S100\"}".getBytes(), Base64.NO_WRAP);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", code));
        assertEquals(SignActivity.class.getName(), dispatch(activity).getComponent().getClassName());
    }

    @Test
    public void anotherUsersItemAndTheRealNameRuleAreRefused() throws Exception {
        // Each refused item gives null from dispatch: the screen finishes without starting
        // another.
        assertNull(dispatch(scan("S101")));
        assertEquals("用户错误，没有权限进行该操作!", ShadowToast.getTextOfLatestToast());
        assertNull(dispatch(scan("S114")));
        assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());

        // A second login replaces the session, so the same two items now get different answers.
        assertEquals("ok", MsTestBase.login("13800000002", "222222", "1"));
        assertNull(dispatch(scan("S101")));
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(IdentityActivity.class.getName(), dispatch(scan("S114")).getComponent().getClassName());
    }
}
