/*
 * Checks PhotoBrowseActivity on picture set 2002: fetching its pictures, the page counter and
 * captions, hiding the panels on a tap, saving a picture to external storage, and sharing. It also
 * checks that share and download do nothing before the pictures arrive. pictureSet builds the
 * intent the activity reads: an InfoEntity inside a Bundle under PIC_INFO. Native graphics mode
 * lets loaded pictures be decoded and drawn, so the shown ImageView gets a drawable.
 */
package com.eldero.android.base.photobrowse;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawn in native graphics, as the start command draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBrowseActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static String text(PhotoBrowseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the viewer of picture set 2002, whose pictures it asks the CMS for */
    private static Intent pictureSet() {
        InfoEntity entity = new InfoEntity();
        entity.setInfoId("2002");
        entity.setResourceId("102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PhotoBrowseActivity.INFO_ENTITY, entity);
        intent.putExtra(PhotoBrowseActivity.PIC_INFO, bundle);
        return intent;
    }

    @Test
    public void fetchesPictureSetSwipesTogglesPanelsDownloadsAndShares() {
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, pictureSet()).setup().get();
        // The counter reads current/total, so 1/3 means the three pictures have arrived and the
        // first is shown.
        Wait.until(() -> "1/3".equals(text(activity, R.id.picture_count)));
        assertEquals("滨湖新区", text(activity, R.id.picture_title));

        ViewPager pager = activity.findViewById(R.id.picture_viewPager);
        // Moving to page index 1 changes the counter to 2/3 and the caption to the second
        // picture's text.
        pager.setCurrentItem(1);
        assertEquals("2/3", text(activity, R.id.picture_count));
        assertEquals("改造后的街区", text(activity, R.id.picture_text));

        // a tap on the picture hides the panels
        ImageView shown = (ImageView) pager.getChildAt(0);
        Wait.until(() -> shown.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap. Idling the main looper for
        // 400 ms lets posted tap handling run before the panel is checked.
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.getWidth() / 2f, shown.getHeight() / 2f, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.getWidth() / 2f, shown.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.findViewById(R.id.picture_bottom).getVisibility());

        // Write permission is granted just before the save, which puts the file under
        // Pictures/<package name> and toasts its path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.picture_down).performClick();
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存路径为："));
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/" + activity.getPackageName());
        // One click saves exactly one file.
        assertEquals(1, dir.listFiles().length);

        activity.findViewById(R.id.picture_share).performClick();
        // Share starts a chooser; the share intent itself is its EXTRA_INTENT, and its text is
        // expected to begin with the set's text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("图说城市新貌"));
    }

    @Test
    public void shareAndDownloadBeforeThePicturesComeDoNothing() {
        // Only create runs and nothing is awaited, so the pictures have not come when both buttons
        // are clicked.
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, pictureSet()).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.picture_share).performClick();
        activity.findViewById(R.id.picture_down).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The wait shows the fetch still completes after the ignored clicks.
        Wait.until(() -> "1/3".equals(text(activity, R.id.picture_count))); // then they come
    }
}
