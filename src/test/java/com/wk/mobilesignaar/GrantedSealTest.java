package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.pelverix.pdf.reader.ui.PDFViewActivity;
import com.wk.mobilesignaar.activity.SignatureManage.AuthorizationUseActivity;
import com.wk.mobilesignaar.activity.ToScanActivity;
import com.wk.mobilesignaar.i.Mthd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A company's seal granted to a person: the person stamps items with it from the phone; each use record opens the item's document read-only. */
@RunWith(RobolectricTestRunner.class)
public class GrantedSealTest {

    /** scan the item, choose the granted seal on the sealing screen's right tab, confirm; the toast it leaves */
    private static String stamp(String serviceNo, Runnable beforeConfirm) {
        Application app = RuntimeEnvironment.getApplication();
        Mthd.toScan(app, serviceNo);
        ToScanActivity scan = Robolectric.buildActivity(ToScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until(scan::isFinishing);
        Intent intent = new Intent(app, SealActivityTest.PortSealActivity.class).putExtras(shadowOf(scan).getNextStartedActivity());
        Activity activity = Robolectric.buildActivity(SealActivityTest.PortSealActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_seal_right).performClick();
        Wait.idle(50);
        GridView seals = activity.findViewById(R.id.gv_seal_right);
        Wait.until(() -> seals.getAdapter() != null && seals.getAdapter().getCount() == 1);
        seals.performItemClick(null, 0, 0);
        beforeConfirm.run();
        activity.findViewById(R.id.tv_seal_right_confirm).performClick();
        Wait.until(activity::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aGrantedSealStampsItemsWhoseRecordsOpenUntilTheGrantStops() throws Exception {
        MsTestBase.urls();
        // 张三's phone holds his own certificate, the one his account has bound, and the company's
        String cn = "张三" + System.nanoTime();
        MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=" + cn, false);
        SignHandler.STATE.users.get("u1").put("certCn", cn);
        String sealSN = MsTestBase.createSeal(MsTestBase.keyStore("company", "C=CN,O=南京示例科技有限公司,CN=示例科技" + System.nanoTime(), false)[0], "合同专用章");
        // the company's seal, registered by the company and granted to 张三
        JSONObject seal = new JSONObject().fluentPut("id", "seal" + sealSN).fluentPut("sealSN", sealSN).fluentPut("sealName", "合同专用章").fluentPut("ownerId", "c1");
        SignHandler.STATE.seals.add(seal);
        JSONObject grant = new JSONObject().fluentPut("id", "auth" + sealSN).fluentPut("sealId", seal.getString("id")).fluentPut("fromId", "c1")
                .fluentPut("toId", "u1").fluentPut("status", 1).fluentPut("authStart", "2000-01-01 00:00:00").fluentPut("authEnd", "2099-12-31 23:59:59");
        SignHandler.STATE.grants.add(grant);
        // the person's login syncs the phone's seals: the company's seal stays the company's
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));

        assertEquals("数据发送成功", stamp("S102", () -> { }));
        assertEquals("数据发送成功", stamp("S103", () -> { }));
        int logs = SignHandler.STATE.logs.size();
        // the company stops the grant while the sealing screen is open
        assertEquals("印章未授权", stamp("S102", () -> grant.put("status", 0)));
        assertEquals(logs, SignHandler.STATE.logs.size());

        // the grant's use records, opened as the grant list (SealAuthorizeFragment) opens them
        Intent records = new Intent(RuntimeEnvironment.getApplication(), AuthorizationUseActivity.class).putExtra("sealSN", "")
                .putExtra("sealId", seal.getString("id")).putExtra("toUserId", "u1").putExtra("sealAuthId", grant.getString("id"));
        AuthorizationUseActivity activity = Robolectric.buildActivity(AuthorizationUseActivity.class, records).setup().get();
        ListView list = activity.findViewById(R.id.lv_authorization_use);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            list.performItemClick(null, i, 0);
            Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
            assertEquals(View.GONE, pdf.findViewById(R.id.btn_sign).getVisibility());
            // S102's document has one page, S103's two
            assertEquals("1/" + (i + 1), ((TextView) pdf.findViewById(R.id.tv_page)).getText().toString());
        }
    }
}
