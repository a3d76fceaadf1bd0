/*
 * Checks HBIndexFrameActivity, the home screen, against what StubServer serves: channels, weather,
 * notices, column areas and the hot-app grid, the user entry, the version check with its download,
 * and the double back press that exits. home builds the activity and waits until the weather, the
 * second notice and the hot-app grid are filled; HBFristFragmentTest reuses it. Each test starts
 * from a deleted xUtils database. Tests that change what CmsHandler serves restore it in a finally
 * block.
 */
package com.eldero.android.base.indexFrame;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.application.MyApplication;
import com.eldero.android.base.indexFrame.activity.HBIndexFrameActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.versionUpdate.DownLoadApp;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.stub.CmsHandler;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HBIndexFrameActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshDb() throws Exception {
        // xUtils keeps the first test's app and its open database in statics: start from an empty one
        x.getDb(MyApplication.daoConfig).close();
        x.app().deleteDatabase(MyApplication.daoConfig.getDbName());
    }

    /** starts the home screen and waits until the channels, the weather and the home page's columns have come */
    public static HBIndexFrameActivity home() {
        HBIndexFrameActivity activity = Robolectric.buildActivity(HBIndexFrameActivity.class).setup().get();
        // The three checks are awaited together, so home returns only when weather text, the
        // second notice line and a non-empty hot-app adapter are all present.
        Wait.until(() -> text(activity, R.id.tv_weather).length() > 0 && text(activity, R.id.notice_info_02).length() > 0
                && ((GridView) activity.findViewById(R.id.hb_hot_app)).getAdapter().getCount() > 0);
        return activity;
    }

    static String text(HBIndexFrameActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as empty text, so the wait in home keeps polling instead of failing
        // on null.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void homeShowsChannelsWeatherAndColumnAreasFromTheCms() {
        HBIndexFrameActivity activity = home();
        assertEquals("我的", text(activity, R.id.tv_user));
        // The channel id received from the CMS is stored in SPUtils under channaiid.
        assertEquals("40", SPUtils.init().getString("channaiid"));
        assertEquals("多云  3-12℃", text(activity, R.id.tv_weather));
        // The weather is also shown by the image's drawable level, expected to be 2 for this
        // forecast.
        assertEquals(2, ((ImageView) activity.findViewById(R.id.img_weather)).getDrawable().getLevel());
        assertEquals("不动产登记全程网办", text(activity, R.id.notice_info_01));
        assertEquals("医保异地备案指南", text(activity, R.id.notice_info_02));
        assertEquals("政策解读", text(activity, R.id.zhencejiedu_tv));
        assertEquals(4, ((GridView) activity.findViewById(R.id.hb_hot_app)).getAdapter().getCount());
        // With version 123 published, as it is by default and after the version test, no update
        // dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.bt_1).performClick();
        Intent geren = shadowOf(activity).getNextStartedActivity();
        assertEquals(HBWebViewActivity.class.getName(), geren.getComponent().getClassName());
        assertEquals("http://apps.example/geren.html", geren.getStringExtra("URL"));
    }

    @Test
    public void userEntryWithoutUserOpensLogin() {
        HBIndexFrameActivity activity = home();
        activity.findViewById(R.id.ll_user_page).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent is tagged with from=home.
        assertEquals("home", login.getStringExtra("from"));
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndDownloaded() {
        // Version code 124 is newer than the installed build, so home offers an update dialog
        // whose message is the published note.
        CmsHandler.publishVersion(124, "1.2.4", "修复已知问题");
        try {
            HBIndexFrameActivity activity = home();
            Wait.until(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AlertDialog);
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            // Confirming the dialog downloads the file and then starts an install intent typed as
            // an Android package; the file it points to must hold bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            CmsHandler.publishVersion(123, "1.2.3", "");
        }
    }

    /** the threads of the java.util.Timers alive now */
    private static Set<Thread> timers() {
        // Timer threads are recognised by the Timer- prefix that java.util.Timer gives its default
        // thread names.
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
        }
        return timers;
    }

    @Test
    public void aDownloadTheServerRefusesStopsItsProgressTimer() throws Exception {
        Set<Thread> before = timers();
        // The server refuses this path. get() waits for the task itself, and the wait below then
        // needs every Timer thread alive afterwards to have been alive before, so the download's
        // progress timer must have ended.
        new DownLoadApp(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StubServer.PORT + "/jmportal/no-such.apk").execute().get();
        Wait.until(() -> before.containsAll(timers()));
    }

    @Test
    public void backTwiceExits() {
        HBIndexFrameActivity activity = home();
        // The clock is moved on three seconds first. The two presses then come with no time
        // between them: the first only shows a toast, and the second finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
