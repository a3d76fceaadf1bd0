/*
 * Drives the home page's scanner and hot-app grid on HBIndexFrameActivity and checks which
 * activity each action starts. scan clicks the scanner entry, checks that CaptureActivity was
 * started for a result, clears the started-activity queue and feeds back a SCAN_RESULT. The intent
 * it returns is therefore only what the page started in answer to that text. login signs a user in
 * through UserLoginActivity when a test needs one, and signing builds the Base64 JSON that the
 * page treats as a signing code. Before each test the xUtils database is closed and deleted, and
 * the camera permission is granted.
 */
package com.eldero.android.base.frist;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.application.MyApplication;
import com.eldero.android.base.frist.activity.QrUserRealActivity;
import com.eldero.android.base.indexFrame.HBIndexFrameActivityTest;
import com.eldero.android.base.indexFrame.activity.HBIndexFrameActivity;
import com.eldero.android.base.light.activity.LightActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import com.wk.mobilesignaar.activity.ToScanActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HBFristFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void grant() throws Exception {
        // xUtils keeps the first test's app and its open database in statics: start from an empty one
        x.getDb(MyApplication.daoConfig).close();
        x.app().deleteDatabase(MyApplication.daoConfig.getDbName());
        // Granted before any scan; scan asserts that the scanner click starts CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** scans the text with the home page's scanner and answers what the home page started after it */
    private static Intent scan(HBIndexFrameActivity activity, String text) {
        activity.findViewById(R.id.rl_site).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Clearing here drops CaptureActivity and anything started earlier. The activity read
        // after receiveResult is then the page's answer to the scan, or null when it starts none.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void login(int tab, String name, String pwd) {
        // tab is the id of the login tab clicked before the fields are filled; the tests use
        // ll_fr_login and ll_gr_login.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, new Intent()).setup().get();
        login.findViewById(tab).performClick();
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_user_login).performClick();
        // The login activity finishes itself when the sign-in is done, so waiting for isFinishing
        // waits for the sign-in.
        Wait.until(login::isFinishing);
    }

    private static String signing(String serviceNo) {
        // For SN001 the scanned text is the NO_WRAP Base64 of {"serviceNo":"SN001"}, so it carries
        // no line breaks.
        return Base64.encodeToString(("{\"serviceNo\":\"" + serviceNo + "\"}").getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void scanResultsAreRoutedByKind() {
        HBIndexFrameActivity activity = HBIndexFrameActivityTest.home();
        Intent page = scan(activity, "https://gov-portal.example/h5/item.html");
        assertEquals(HBWebViewActivity.class.getName(), page.getComponent().getClassName());
        // A link is opened in HBWebViewActivity, with the scanned text passed unchanged as the URL
        // extra.
        assertEquals("https://gov-portal.example/h5/item.html", page.getStringExtra("URL"));

        // A faceRec: prefix goes to QrUserRealActivity and stores the text after the prefix,
        // QR2024, under QR_CODE.
        assertEquals(QrUserRealActivity.class.getName(), scan(activity, "faceRec:QR2024").getComponent().getClassName());
        assertEquals("QR2024", SPUtils.init().getString("QR_CODE"));
        // Text that is neither a link nor a faceRec: code also goes to QrUserRealActivity, and
        // QR_CODE is then expected to hold 111.
        assertEquals(QrUserRealActivity.class.getName(), scan(activity, "http-less qykb code").getComponent().getClassName());
        assertEquals("111", SPUtils.init().getString("QR_CODE"));

        // a signing code needs a signed-in user
        assertEquals(UserLoginActivity.class.getName(), scan(activity, signing("SN001")).getComponent().getClassName());
    }

    @Test
    public void signingCodeLogsTheUserIntoTheSigningModule() {
        login(R.id.ll_fr_login, "hengda", "Hd123456");
        HBIndexFrameActivity activity = HBIndexFrameActivityTest.home();
        // A stale passCode is planted so the test can see the signing module's stored code cleared
        // when a signed-in user scans.
        com.wk.mobilesignaar.utils.SPUtils.setString("passCode", "old");
        // Null here: nothing starts at once. The page shows a progress dialog and starts
        // ToScanActivity only after its login to the signing module answers, hence the wait below.
        assertNull(scan(activity, signing("SN001")));
        assertEquals("", com.wk.mobilesignaar.utils.SPUtils.getString("passCode", ""));
        assertEquals("登录并同步中", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toScan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToScanActivity.class.getName(), toScan.getComponent().getClassName());
        // The service number decoded from the scanned JSON reaches the signing screen as the
        // serviceNo extra.
        assertEquals("SN001", toScan.getStringExtra("serviceNo"));
    }

    @Test
    public void signingCodeNeedsHighLevelRealNameForPersons() {
        login(R.id.ll_gr_login, "zhangsan", "Zs123456");
        HBIndexFrameActivity activity = HBIndexFrameActivityTest.home();
        // The user signed in through ll_gr_login gets only a toast and no activity, as the next
        // line checks.
        assertNull(scan(activity, signing("SN001")));
        assertEquals("请先进行高级认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyScanStartsNothing() {
        HBIndexFrameActivity activity = HBIndexFrameActivityTest.home();
        // An empty scan result starts no activity.
        assertNull(scan(activity, ""));
    }

    @Test
    public void hotTilesOpenAppsMoreOpensTheCatalogueAndBookingNeedsLogin() {
        HBIndexFrameActivity activity = HBIndexFrameActivityTest.home();
        GridView hot = activity.findViewById(R.id.hb_hot_app);
        // With a null view, performItemClick passes only position and id. Positions 0, 1 and 3 are
        // the first, second and fourth of the four hot tiles that home waits for.
        hot.performItemClick(null, 0, 0);
        assertEquals("http://apps.example/sbcx.html", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        hot.performItemClick(null, 1, 1);
        // No user is signed in during this test, so the second tile starts login instead of its
        // app.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        hot.performItemClick(null, 3, 3);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightActivity.class.getName(), more.getComponent().getClassName());
        // The fourth tile opens LightActivity for parent column 20.
        assertEquals("20", more.getStringExtra("parid"));
    }
}
