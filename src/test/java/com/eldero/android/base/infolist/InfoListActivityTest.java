/*
 * Exercises InfoListActivity on column 101 with these steps: the first page from the CMS,
 * pull-to-refresh, loading the next page at the end of the list, opening an article, and a second
 * visit that shows the cached first page. start builds the activity with the column id and title
 * extras. title reads an item's title from the list's adapter, and shows looks under a root for
 * any view whose text contains the given text.
 */
package com.eldero.android.base.infolist;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.activity.InfoListActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static InfoListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class)
                .putExtra("columnid", "101").putExtra("title", "通知公告");
        return Robolectric.buildActivity(InfoListActivity.class, intent).setup().get();
    }

    private static String title(ListView lv, int position) {
        return ((InfoEntity) lv.getItemAtPosition(position)).getInfotitle();
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void refreshesFromCmsLoadsNextPageShowsCacheAndOpensArticle() {
        InfoListActivity activity = start();
        ListView lv = activity.findViewById(R.id.infolist);
        assertEquals("通知公告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // getCount includes the header and footer, so 10 rows give 12 and row data starts at
        // position 1. The child-count check waits for layout so the touches below act on drawn
        // rows.
        Wait.until(() -> lv.getCount() == 12 && lv.getChildCount() > 1); // header, 10 rows, footer; laid out
        assertEquals("关于春节假期安排的通知", title(lv, 1)); // pinned first

        // pulled down and released: refreshes from the CMS
        long t = SystemClock.uptimeMillis();
        // A down at y=10, a move to y=300 and an up make a 290-pixel pull. That starts a refresh,
        // which shows the refreshing text until it ends and the idle pull text returns.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(shows(lv, "正在刷新…"));
        Wait.until(() -> shows(lv, "下拉刷新"));

        lv.setSelection(10); // scrolled to the end: the next page loads after the last row
        // The next page adds three rows: 12 + 3 = 15, so the last of them is at position 13.
        Wait.until(() -> lv.getCount() == 15);
        assertEquals("公积金贷款额度调整", title(lv, 3));
        assertEquals("消防安全检查通知", title(lv, 13));

        // Position 3 is the article with id 1003; it reaches ArticleActivity as the parcelable
        // infoEntity extra.
        lv.performItemClick(null, 3, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", ((InfoEntity) next.getParcelableExtra("infoEntity")).getInfoId());

        // a second visit shows the cached first page before the CMS answers
        ListView again = start().findViewById(R.id.infolist);
        // Read right after setup with no wait, so these 12 items can only come from the cache
        // written by the first visit.
        assertEquals(12, again.getCount());
        assertEquals("关于春节假期安排的通知", title(again, 1));
    }
}
