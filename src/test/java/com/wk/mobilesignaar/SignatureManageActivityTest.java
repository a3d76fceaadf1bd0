package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.android.base.frist.activity.SignatureManageActivity;
import com.eldero.stub.SignHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal signature-management screen: the certificate's seals listed; sync registers them with the signing server. */
@RunWith(RobolectricTestRunner.class)
public class SignatureManageActivityTest {
    public static class PortSignatureManageActivity extends SignatureManageActivity {
        @Override
        public Resources getResources() {
            return MsTestBase.onThisPort(super.getResources());
        }
    }

    private String cn, sealSN;
    private SignatureManageActivity activity;

    @Before
    public void setUp() throws Exception {
        MsTestBase.urls();
        cn = "张三" + System.nanoTime();
        sealSN = MsTestBase.createSeal(MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=" + cn, false)[0], "张三之印");
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
        // as SealActivity opens it: without the scan entry
        activity = Robolectric.buildActivity(PortSignatureManageActivity.class, new Intent().putExtra("scan", "0")).setup().get();
    }

    @Test
    public void theCertificatesSealsAreListed() {
        ListView list = activity.findViewById(R.id.lv_signature);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三之印", ((TextView) row.findViewById(R.id.tv_item_signature_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_signature_manage_scan).getVisibility());
    }

    @Test
    public void syncRegistersTheDevicesSeals() {
        activity.findViewById(R.id.tv_signature_manage_sync).performClick();
        Wait.until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject seal = null;
        for (JSONObject s : SignHandler.STATE.seals) if (sealSN.equals(s.getString("sealSN"))) seal = s;
        assertNotNull(seal);
        assertEquals("u1", seal.getString("ownerId"));
        assertEquals(cn, seal.getString("certCN"));
    }
}
