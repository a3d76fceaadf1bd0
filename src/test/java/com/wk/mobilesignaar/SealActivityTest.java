/*
 * Seals StubServer business items through SealActivity, reached the way a scan reaches it. setUp
 * makes the user's key store and seal, then logs in so the seal is on the phone. seal picks the
 * first seal in the left grid, confirms, and checks the item's signature and the newest use log.
 * closeWhileWaiting holds back a PC item's digest while the screen polls for it, destroys the
 * screen, and then releases the digest. A signature that is still null then shows that polling
 * stopped with the screen.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.wk.mobilesignaar.activity.SealActivity;
import com.wk.mobilesignaar.activity.ToScanActivity;
import com.wk.mobilesignaar.i.Mthd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Sealing a business item with one of the user's seals: the item's digest signed and sent, the use logged. */
@RunWith(RobolectricTestRunner.class)
public class SealActivityTest {
    /**
     * SealActivity with its resources wrapped by MsTestBase.onThisPort, so strings naming port
     * 18080 point at StubServer.PORT instead.
     */
    public static class PortSealActivity extends SealActivity {
        @Override
        public Resources getResources() {
            return MsTestBase.onThisPort(super.getResources());
        }
    }

    /**
     * Serial number of the user's own seal, matched against the newest log entry.
     */
    private String sealSN;

    @Before
    public void setUp() throws Exception {
        // Order matters. urls resets the singletons and starts the server that createSeal calls.
        // The seal must exist before login, which syncs the phone's seals.
        MsTestBase.urls();
        sealSN = MsTestBase.createSeal(MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=张三" + System.nanoTime(), false)[0], "张三之印");
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
    }

    /** scan the item: the sealing screen ToScanActivity opens */
    private static ActivityController<PortSealActivity> open(String serviceNo) {
        // Clears any earlier signature, so the assertNotNull in seal proves this run signed.
        SignHandler.STATE.services.get(serviceNo).remove("signature");
        Application app = RuntimeEnvironment.getApplication();
        Mthd.toScan(app, serviceNo);
        // Mthd.toScan starts ToScanActivity. Once it finishes, the sealing intent it started
        // supplies the extras.
        ToScanActivity scan = Robolectric.buildActivity(ToScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until(scan::isFinishing);
        // Only the extras are copied, into an intent for PortSealActivity, so the port rewrite
        // applies.
        Intent intent = new Intent(app, PortSealActivity.class).putExtras(shadowOf(scan).getNextStartedActivity());
        return Robolectric.buildActivity(PortSealActivity.class, intent).setup();
    }

    /** choose the seal on the sealing screen, confirm */
    private void seal(String serviceNo) {
        Activity activity = open(serviceNo).get();
        GridView seals = activity.findViewById(R.id.gv_seal_left);
        // The left grid must list two seals before the first one is chosen.
        Wait.until(() -> seals.getAdapter() != null && seals.getAdapter().getCount() == 2);
        seals.performItemClick(null, 0, 0);
        activity.findViewById(R.id.tv_seal_left_confirm).performClick();
        Wait.until(activity::isFinishing);
        assertNotNull(SignHandler.STATE.services.get(serviceNo).getString("signature"));
        // The newest log entry must name this seal and user "u1".
        JSONObject log = SignHandler.STATE.logs.get(SignHandler.STATE.logs.size() - 1);
        assertEquals(sealSN, log.getString("sealSN"));
        assertEquals("u1", log.getString("userId"));
    }

    @Test
    public void aPcItemsDigestIsSignedWithTheCertificate() {
        seal("S109");
    }

    @Test
    public void aPhoneItemIsSealedWithAnElectronicSealSignature() {
        seal("S102");
    }

    /** a PC item: choose the seal in the tab's grid, confirm; the screen is closed while its digest poll is in flight, then the PC sends the digest */
    private static void closeWhileWaiting(int tab, int grid, int count, int confirm) throws Exception {
        JSONObject item = SignHandler.STATE.services.get("S109");
        // Without a sealhash the screen's poll finds no digest and keeps waiting.
        item.remove("sealhash");
        ActivityController<PortSealActivity> controller = open("S109");
        Activity activity = controller.get();
        activity.findViewById(tab).performClick();
        Wait.idle(50);
        GridView seals = activity.findViewById(grid);
        Wait.until(() -> seals.getAdapter() != null && seals.getAdapter().getCount() == count);
        seals.performItemClick(null, 0, 0);
        activity.findViewById(confirm).performClick();
        // the PC has not sent the digest yet
        while (item.getString("sealhash") == null) Thread.sleep(5);
        // As soon as a digest appears it is taken away again, so the screen goes on polling.
        String digest = (String) item.remove("sealhash");
        Wait.idle(1000);
        // Runs two seconds of main-looper time while the poll still finds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        // The digest is restored only after destroy. A poll still running would now find it and
        // sign.
        item.put("sealhash", digest);
        Wait.idle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Gives background and main looper work time to act on the restored digest before
        // checking.
        Wait.idle(1000);
        // A null signature means nothing signed after the screen closed.
        assertNull(item.getString("signature"));
    }

    @Test
    public void closingTheScreenStopsWaitingForTheDigest() throws Exception {
        closeWhileWaiting(R.id.tv_seal_left, R.id.gv_seal_left, 2, R.id.tv_seal_left_confirm);
        // a company's seal granted to 张三, on the phone at his login
        String sn = MsTestBase.createSeal(MsTestBase.keyStore("company", "C=CN,O=南京示例科技有限公司,CN=示例科技" + System.nanoTime(), false)[0], "合同专用章");
        // Company seal owned by "c1", granted to "u1" with status 1 for 2000 to 2099.
        SignHandler.STATE.seals.add(new JSONObject().fluentPut("id", "seal" + sn).fluentPut("sealSN", sn).fluentPut("sealName", "合同专用章").fluentPut("ownerId", "c1"));
        SignHandler.STATE.grants.add(new JSONObject().fluentPut("id", "auth" + sn).fluentPut("sealId", "seal" + sn).fluentPut("fromId", "c1")
                .fluentPut("toId", "u1").fluentPut("status", 1).fluentPut("authStart", "2000-01-01 00:00:00").fluentPut("authEnd", "2099-12-31 23:59:59"));
        // Logging in again syncs the granted seal, so the right grid shows exactly one.
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
        closeWhileWaiting(R.id.tv_seal_right, R.id.gv_seal_right, 1, R.id.tv_seal_right_confirm);
    }
}
