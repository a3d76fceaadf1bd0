package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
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

/** Sealing a business item with one of the user's seals: the item's digest signed and sent, the use logged. */
@RunWith(RobolectricTestRunner.class)
public class SealActivityTest {
    public static class PortSealActivity extends SealActivity {
        @Override
        public Resources getResources() {
            return MsTestBase.onThisPort(super.getResources());
        }
    }

    private String sealSN;

    @Before
    public void setUp() throws Exception {
        MsTestBase.urls();
        sealSN = MsTestBase.createSeal(MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=张三" + System.nanoTime(), false)[0], "张三之印");
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
    }

    /** scan the item, choose the seal on the sealing screen ToScanActivity opens, confirm */
    private void seal(String serviceNo) {
        SignHandler.STATE.services.get(serviceNo).remove("signature");
        Application app = RuntimeEnvironment.getApplication();
        Mthd.toScan(app, serviceNo);
        ToScanActivity scan = Robolectric.buildActivity(ToScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until(scan::isFinishing);
        Intent intent = new Intent(app, PortSealActivity.class).putExtras(shadowOf(scan).getNextStartedActivity());
        Activity activity = Robolectric.buildActivity(PortSealActivity.class, intent).setup().get();
        GridView seals = activity.findViewById(R.id.gv_seal_left);
        Wait.until(() -> seals.getAdapter() != null && seals.getAdapter().getCount() == 2);
        seals.performItemClick(null, 0, 0);
        activity.findViewById(R.id.tv_seal_left_confirm).performClick();
        Wait.until(activity::isFinishing);
        assertNotNull(SignHandler.STATE.services.get(serviceNo).getString("signature"));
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
}
