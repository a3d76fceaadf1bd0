/*
 * Robolectric tests for the splash activity's startup paths: the agreement dialog, the CMS picture
 * and countdown that open the home frame, the guide pages on a first run, and declining the
 * agreement. Each test seeds the "isFirst" and "SHOWYS" preferences before building the activity,
 * because they pick the path it takes. Before each test the xUtils database is wiped and
 * phone-state and storage permissions are granted. The five-second countdown is driven by idling
 * the main looper.
 */
package com.eldero.android.base.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.application.MyApplication;
import com.eldero.android.base.indexFrame.activity.HBIndexFrameActivity;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void grant() throws Exception {
        // xUtils keeps the first test's app and its open database in statics: start from an empty one
        x.getDb(MyApplication.daoConfig).close();
        // Closing before deleting by the config's database name means the next x.getDb call in a
        // test opens a new empty file.
        x.app().deleteDatabase(MyApplication.daoConfig.getDbName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void agreementThenCmsPictureAndCountdownOpenHome() throws Exception {
        // "isFirst" is set, so the splash path is taken rather than the guide. SHOWYS is left
        // unset, so the agreement dialog still appears.
        SPUtils.init().put("isFirst", "isNotFirst");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议和隐私政策", ((TextView) dialog.findViewById(R.id.dialog_tilte_tv)).getText().toString());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getText();
        // Characters 72 to 80 of the message are the linked policy title, and the first URLSpan in
        // that range carries its address. Changing the message text moves these offsets.
        assertEquals("《隐私保护政策》", text.subSequence(72, 80).toString());
        assertEquals("http://portal.example/jmportal/prlvacy/privacyProtocol.html", text.getSpans(72, 80, URLSpan.class)[0].getURL());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_jump_rl).getVisibility());

        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        // Accepting stores SHOWYS as false, the same value the countdown test preloads to skip the
        // dialog. It also reveals the jump control that was hidden until then.
        assertFalse(SPUtils.init().getBoolean("SHOWYS", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_jump_rl).getVisibility());
        // The CMS answer arrives asynchronously. splash_flag leaves its "-1" default once it is
        // handled, and only then is the first stored picture row checked.
        Wait.until(() -> !"-1".equals(SPUtils.init().getString("splash_flag", "-1")));
        assertEquals("http://portal.example/jmportal/images/splash_1.png",
                x.getDb(MyApplication.daoConfig).selector(SplashEntity.PicsBean.class).findFirst().getPic());
        // Tapping the picture opens the web activity with the picture's link as "URL".
        // getNextStartedActivity also removes that intent, so the later call sees only the home
        // start.
        activity.findViewById(R.id.splash_bg_iv).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(HBWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://apps.example/welcome.html", link.getStringExtra("URL"));

        // Five seconds of looper time run the countdown out. It then starts HBIndexFrameActivity
        // and finishes the splash.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HBIndexFrameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownLeftForTheAdLinkRunsAgainOnReturn() {
        SPUtils.init().put("isFirst", "isNotFirst");
        SPUtils.init().put("SHOWYS", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // While paused, five seconds pass with nothing started. After resuming, another five
        // seconds bring the home start, so the countdown does not finish while the activity is
        // paused.
        splash.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HBIndexFrameActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunShowsGuideAndSwipingPastItsLastPageOpensHome() {
        // With no "isFirst" stored, the guide is shown, the splash layer is gone, and the pager
        // has three pages.
        SPUtils.init().put("SHOWYS", false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_guide).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        ViewPager pager = activity.findViewById(R.id.guidePages);
        assertEquals(3, pager.getAdapter().getCount());

        // Jumping without animation to the last page and draining the looper starts nothing by
        // itself.
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A -200 px fake drag past the last page is the swipe that ends the guide. One second of
        // idling lets it settle, after which "isFirst" is stored and home is started.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("isNotFirst", SPUtils.init().getString("isFirst"));
        assertEquals(HBIndexFrameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesWithoutAskingAgain() {
        // Nothing is seeded, so the dialog appears. Declining finishes the activity, and SHOWYS
        // still reads as true.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SPUtils.init().getBoolean("SHOWYS", true));
    }
}
