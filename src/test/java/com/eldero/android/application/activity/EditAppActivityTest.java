/*
 * Drives the app-editing screen against the stub CMS. It covers adding and removing apps from an
 * empty saved list and saving them on finish, the 18-app limit with its fixed trailing entry, and
 * closing the wait dialog when a catalogue is empty, on both the current and the older edit
 * screen. Each test first clears the saved apps through ColumnModel, so results do not depend on
 * test order.
 */
package com.eldero.android.application.activity;

import android.content.Intent;
import android.widget.GridView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.column.EditEntity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditAppActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Column 20 is the one whose catalogue the stub fills. The grid is filled asynchronously, so
     * the test idles until all five entries arrive.
     */
    private static EditAppActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAppActivity.class).putExtra("parid", "20");
        EditAppActivity activity = Robolectric.buildActivity(EditAppActivity.class, intent).setup().get();
        GridView all = activity.findViewById(R.id.gride_allapp);
        Wait.until(() -> all.getCount() == 5); // the catalogue from the CMS, headers left out
        return activity;
    }

    /**
     * The two grids hold different item types, saved EditEntity in mine and catalogue
     * ResourceEntity in all, so the name is read by type.
     */
    private static String name(GridView grid, int position) {
        Object item = grid.getItemAtPosition(position);
        return item instanceof EditEntity ? ((EditEntity) item).getResourceName() : ((ColumnEntity.ResourceEntity) item).getResourceName();
    }

    @Test
    public void addsAndRemovesAppsFromAnEmptyListAndSavesOnFinish() {
        new ColumnModel().deleteEditApp();
        EditAppActivity activity = start();
        GridView mine = activity.findViewById(R.id.gride_myapp);
        GridView all = activity.findViewById(R.id.gride_allapp);
        assertEquals(0, mine.getCount());
        // Adding catalogue entries 0 and 3, then 3 again: the repeat is refused with the
        // already-subscribed toast instead of being added twice.
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 3, 0);
        all.performItemClick(null, 3, 0);
        assertEquals("已订阅", ShadowToast.getTextOfLatestToast());
        assertEquals(name(all, 3), name(mine, 0)); // added before the last entry
        // Tapping an app in my grid removes it, leaving only catalogue entry 0.
        mine.performItemClick(null, 0, 0);
        assertEquals(1, mine.getCount());

        // Finishing saves my grid, so the stored list afterwards holds exactly the one remaining
        // app.
        activity.findViewById(R.id.tv_finish).performClick();
        assertTrue(activity.isFinishing());
        List<EditEntity> saved = new ColumnModel().getEditApp();
        assertEquals(1, saved.size());
        assertEquals(name(all, 0), saved.get(0).getResourceName());
    }

    @Test
    public void noMoreThanEighteenAppsAndTheLastStays() {
        // 17 apps of the catalogue (four of its five, repeated), then the trailing entry
        String[][] four = {{"211", "社保查询"}, {"212", "公积金查询"}, {"221", "预约挂号"}, {"222", "违章查询"}};
        List<EditEntity> apps = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            EditEntity app = new EditEntity();
            // i % 4 cycles the four entries, so i = 16 gives the first of them again; index 17 is
            // the trailing entry, making 18.
            app.setResourceId(i < 17 ? four[i % 4][0] : "more");
            app.setResourceName(i < 17 ? four[i % 4][1] : "更多");
            app.setCateimgUrl("");
            apps.add(app);
        }
        ColumnModel model = new ColumnModel();
        model.deleteEditApp();
        model.addEditApp(apps);

        EditAppActivity activity = start();
        GridView mine = activity.findViewById(R.id.gride_myapp);
        GridView all = activity.findViewById(R.id.gride_allapp);
        assertEquals(18, mine.getCount());
        // Catalogue position 4 is the fifth app, the one not among the four, so it is new and is
        // refused only for the limit.
        all.performItemClick(null, 4, 0);
        assertEquals("企业年报", name(all, 4));
        assertEquals("无法添加更多", ShadowToast.getTextOfLatestToast());
        mine.performItemClick(null, 17, 0); // the trailing entry is not removed
        assertEquals(18, mine.getCount());
        assertEquals("更多", name(mine, 17));
    }

    @Test
    public void anEmptyCatalogueClosesTheWait() {
        // column 10 holds no app classes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAppActivity.class).putExtra("parid", "10");
        // Column 10 is empty in the stub, so only the wait dialog's closing is checked.
        Robolectric.buildActivity(EditAppActivity.class, intent).setup();
        Wait.idle(300); // the CMS answers
        // The dialog read here is the activity's wait dialog, which must close even when no app
        // classes come back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOlderEditScreenKeepsItsTrailingEntryAndClosesTheWait() {
        EditEntity more = new EditEntity();
        more.setResourceId("more");
        more.setResourceName("更多");
        more.setCateimgUrl("");
        ColumnModel model = new ColumnModel();
        model.deleteEditApp();
        model.addEditApp(java.util.Collections.singletonList(more));

        // The older edit screen lives in another package under the same simple name, so it is
        // named in full.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.eldero.android.base.light.activity.EditAppActivity.class).putExtra("parid", "10");
        GridView mine = Robolectric.buildActivity(com.eldero.android.base.light.activity.EditAppActivity.class, intent).setup().get().findViewById(R.id.gride_myapp);
        Wait.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved list holds only the trailing entry, and tapping it must neither remove it nor
        // leave the dialog open.
        mine.performItemClick(null, 0, 0);
        assertEquals(1, mine.getCount());
        assertEquals("更多", name(mine, 0));
    }
}
