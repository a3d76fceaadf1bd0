/*
 * Tests the signature-management screen for a person and for a company, with SignHandler.STATE
 * acting as the server. setUp creates a fresh certificate holding one seal, logs in as a person
 * and opens the screen with scan "0". Each test then reads list adapters, toasts and started
 * intents. The company test logs in again and rebuilds the controller. noCertificateOnResume works
 * on whichever controller and activity the fields hold at the time of the call.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.android.base.frist.activity.SignatureManageActivity;
import com.eldero.stub.SignHandler;
import com.wk.mobilesignaar.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The personal signature-management screen: the certificate's seals listed; sync registers them with the signing server. */
@RunWith(RobolectricTestRunner.class)
public class SignatureManageActivityTest {
    /**
     * Every test builds this subclass rather than SignatureManageActivity, so the screen's
     * resources pass through MsTestBase.onThisPort.
     */
    public static class PortSignatureManageActivity extends SignatureManageActivity {
        @Override
        public Resources getResources() {
            return MsTestBase.onThisPort(super.getResources());
        }
    }

    private String cn, sealSN;
    private ActivityController<PortSignatureManageActivity> controller;
    private SignatureManageActivity activity;

    @Before
    public void setUp() throws Exception {
        MsTestBase.urls();
        cn = "张三" + System.nanoTime();
        // The value createSeal returns is kept as the seal serial that the sync test later looks
        // up by sealSN in STATE.seals.
        sealSN = MsTestBase.createSeal(MsTestBase.keyStore("zhang", "C=CN,GIVENNAME=张三,CN=" + cn, false)[0], "张三之印");
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
        // as SealActivity opens it: without the scan entry
        controller = Robolectric.buildActivity(PortSignatureManageActivity.class, new Intent().putExtra("scan", "0")).setup();
        activity = controller.get();
    }

    /** the stored certificate name matches no certificate here any more, and the screen resumes: the list gives way to the message */
    private void noCertificateOnResume(ListView list, int message) {
        SPUtils.setString("commonCert", "无此证书");
        // Pausing and resuming runs onResume again, which must read commonCert anew. The list and
        // message views are the same objects as before, so their visibility is checked in place.
        controller.pause().resume();
        assertEquals(View.GONE, list.getVisibility());
        TextView none = activity.findViewById(message);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("您还未办理个人签名", none.getText().toString());
    }

    @Test
    public void theCertificatesSealsAreListed() {
        ListView list = activity.findViewById(R.id.lv_signature);
        // Exactly one row is expected: the single seal created in setUp.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // the list having laid it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三之印", ((TextView) row.findViewById(R.id.tv_item_signature_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_signature_manage_scan).getVisibility());
        // Run last, because it replaces commonCert and changes what the screen shows.
        noCertificateOnResume(list, R.id.tv_signature_no_data);
    }

    /** a company's screen: its certificate's seals, and its grants, one of which the server refuses to switch */
    @Test
    public void theCompanysSealsAndGrants() throws Exception {
        String co = "衡达" + System.nanoTime();
        String sn = MsTestBase.createSeal(MsTestBase.keyStore("hengda", "C=CN,O=衡达建材有限公司,CN=" + co, false)[0], "衡达公章");
        // The company account c2 is given the new certificate's name and one seal. A grant of that
        // seal from c2 to u1, with status 1 and a window spanning the present, is then added.
        SignHandler.STATE.users.get("c2").put("certCn", co);
        SignHandler.STATE.seals.add(new JSONObject().fluentPut("id", "seal" + sn).fluentPut("sealSN", sn).fluentPut("sealName", "衡达公章").fluentPut("ownerId", "c2"));
        JSONObject grant = new JSONObject().fluentPut("id", "auth" + sn).fluentPut("sealId", "seal" + sn).fluentPut("fromId", "c2")
                .fluentPut("toId", "u1").fluentPut("status", 1).fluentPut("authStart", "2000-01-01 00:00:00").fluentPut("authEnd", "2099-12-31 23:59:59");
        SignHandler.STATE.grants.add(grant);
        // Logging in again replaces the person's session, so the controller from setUp is stale.
        // Both fields are reassigned below because noCertificateOnResume reads them.
        assertEquals("ok", MsTestBase.login("hengda", "Hd123456", "2"));
        controller = Robolectric.buildActivity(PortSignatureManageActivity.class, new Intent().putExtra("scan", "0")).setup();
        activity = controller.get();
        ListView seals = activity.findViewById(R.id.lv_seal_manage_manage);
        Wait.until(() -> seals.getAdapter() != null && seals.getAdapter().getCount() == 1);
        noCertificateOnResume(seals, R.id.tv_seal_manage_no_data);

        activity.findViewById(R.id.tv_signature_manage_right).performClick();
        Wait.idle(50);
        RecyclerView grants = activity.findViewById(R.id.rv_seal_authorize);
        // The wait is for 2 items rather than 1 because of the footer.
        Wait.until(() -> grants.getAdapter() != null && grants.getAdapter().getItemCount() == 2);
        // the row as shown (the last item is the loading footer)
        RecyclerView.Adapter adapter = grants.getAdapter();
        // Creating and binding the holder directly gives a row whose click listeners are those the
        // adapter sets for position 0. This does not depend on the RecyclerView having laid out
        // any children.
        RecyclerView.ViewHolder row = adapter.createViewHolder(grants, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // the grant is withdrawn meanwhile: the switch is refused, the row stays and opens its use records
        SignHandler.STATE.grants.remove(grant);
        row.itemView.findViewById(R.id.iv_item_seal_authorize_switch).performClick();
        Wait.until(() -> "授权不存在".equals(ShadowToast.getTextOfLatestToast()));
        row.itemView.findViewById(R.id.ll_item_seal_authorize_to_usage).performClick();
        // The id passed on matches the removed grant, showing that the row's data survived the
        // refused switch.
        assertEquals(grant.getString("id"), shadowOf(activity).getNextStartedActivity().getStringExtra("sealAuthId"));
    }

    @Test
    public void syncRegistersTheDevicesSeals() {
        activity.findViewById(R.id.tv_signature_manage_sync).performClick();
        Wait.until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject seal = null;
        // The loop keeps the last seal whose serial matches; no match leaves seal null, which
        // fails at assertNotNull.
        for (JSONObject s : SignHandler.STATE.seals) if (sealSN.equals(s.getString("sealSN"))) seal = s;
        assertNotNull(seal);
        // Sync must have sent both the owner and the certificate's unique common name from setUp.
        assertEquals("u1", seal.getString("ownerId"));
        assertEquals(cn, seal.getString("certCN"));
    }
}
