/*
 * Checks how ColumnModel caches the columns of parent column 10. refresh calls requestCates and
 * blocks until its success callback has counted one more answer, then the test reads the cached
 * list with getColumnList. Deleting a cached row between two refreshes shows whether a refresh
 * rewrote the cache. Renaming a column through CmsHandler changes the flag that makes the next
 * refresh rewrite it.
 */
package com.eldero.android.base.column;

import com.eldero.android.Wait;
import com.eldero.android.application.MyApplication;
import com.eldero.stub.CmsHandler;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColumnModelTest {
    /**
     * Success callbacks counted across refreshes; refresh compares against the value it read
     * before its request, and a failed request never raises it.
     */
    private int answers;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private void refresh(ColumnModel model) {
        int before = answers;
        model.requestCates("10", new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                answers++;
            }

            @Override
            public void requestFailed(String msg) {
            }
        });
        // The count only goes up in the success callback, so this returns once this request has
        // answered with a list.
        Wait.until(() -> answers > before);
    }

    @Test
    public void cachedColumnsAreReplacedOnlyWhenTheFlagChanges() throws Exception {
        ColumnModel model = new ColumnModel();
        refresh(model);
        assertEquals(2, model.getColumnList("10").size());

        x.getDb(MyApplication.daoConfig).delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("resourceid", "=", "102"));
        refresh(model); // same flag: the cache stays as it is
        // One row is left, which shows the second refresh kept the cache as it was instead of
        // reloading both rows.
        assertEquals(1, model.getColumnList("10").size());

        CmsHandler.renameColumn("101", "通知");
        try {
            refresh(model); // new flag: the cache is replaced
            List<ColumnEntity.ResourceEntity> list = model.getColumnList("10");
            assertEquals(2, list.size());
            assertEquals("通知", list.get(0).getResourceName());
        } finally {
            // Restores the column's name so other tests see the server as it was.
            CmsHandler.renameColumn("101", "通知公告");
        }
    }
}
