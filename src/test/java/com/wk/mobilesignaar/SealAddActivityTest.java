/*
 * Drives the seal-grant form against SignHandler.STATE after a company login. It waits for the
 * seal spinner, submits with a phone that matches no one and expects a refusal toast, then changes
 * only the phone and submits again. The second submission must finish the activity and leave a new
 * grant as the last entry of STATE.grants.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.stub.SignHandler;
import com.wk.mobilesignaar.activity.SignatureManage.SealAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A company grants one of its seals to a person until a date. */
@RunWith(RobolectricTestRunner.class)
public class SealAddActivityTest {

    @Test
    public void grantIsStoredForThePersonNamed() throws Exception {
        MsTestBase.urls();
        assertEquals("ok", MsTestBase.login("91320100MA1XXXXX0X", "333333", "2"));
        SealAddActivity activity = Robolectric.buildActivity(SealAddActivity.class).setup().get();
        Spinner seals = activity.findViewById(R.id.sp_seal_add_seal);
        // getSelectedItem gives null while a spinner has no adapter, so the selection is read only
        // after one is set.
        Wait.until(() -> seals.getAdapter() != null);
        assertEquals("南京示例科技有限公司公章", seals.getSelectedItem());

        ((EditText) activity.findViewById(R.id.et_seal_add_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_seal_add_phone)).setText("13800000009");
        ((EditText) activity.findViewById(R.id.et_seal_add_end)).setText("2099-12-31");
        activity.findViewById(R.id.tv_seal_add_submit).performClick();
        // The refused submission leaves the activity open, so the second attempt below reuses the
        // name and end day already typed.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("被授权人不存在", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_seal_add_phone)).setText("13800000002");
        activity.findViewById(R.id.tv_seal_add_submit).performClick();
        Wait.until(activity::isFinishing);
        // Reading the last element assumes no other grant was added after this submit.
        JSONObject grant = SignHandler.STATE.grants.get(SignHandler.STATE.grants.size() - 1);
        assertEquals("u2", grant.getString("toId"));
        assertEquals("seal1", grant.getString("sealId"));
        // The end day typed into the form comes back with the end-of-day time 23:59:59 appended.
        assertEquals("2099-12-31 23:59:59", grant.getString("authEnd"));
        assertTrue(grant.getIntValue("status") == 1);
    }
}
