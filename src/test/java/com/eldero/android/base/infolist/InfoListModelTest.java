package com.eldero.android.base.infolist;

import com.eldero.android.Wait;
import com.eldero.android.base.infolist.mvp.InfoListConstract;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.base.infolist.mvp.InfoListModel;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoListModelTest {
    private final List<List<InfoEntity>> pages = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final InfoListConstract.RequestDataCallback callback = new InfoListConstract.RequestDataCallback() {
        @Override
        public void requestSuccessed(List<InfoEntity> info) {
            pages.add(info);
        }

        @Override
        public void requestFailed(String msg) {
            failures.add(msg);
        }

        @Override
        public void requestDetailSuccess(InfoEntity info) {
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private List<InfoEntity> more(InfoListModel model, InfoEntity last) {
        int before = pages.size();
        model.requestInfoList("101", "", "", "", String.valueOf(last.getTopId()), String.valueOf(last.getOrderId()), last.getTime(), 2, 10, callback);
        Wait.until(() -> pages.size() > before);
        return pages.get(pages.size() - 1);
    }

    @Test
    public void laterPagesContinueAfterTheCursorAndLeaveTheCacheAlone() {
        InfoListModel model = new InfoListModel();
        model.requestInfoList("101", "", "", "", 1, 10, callback);
        Wait.until(() -> pages.size() == 1);
        assertEquals(10, pages.get(0).size());

        model.requestInfoList("101", "", "", "", "1", "1", "1700000000000", 2, 2, callback); // after the pinned row
        Wait.until(() -> pages.size() == 2);
        assertEquals("1002,1003", pages.get(1).get(0).getInfoId() + "," + pages.get(1).get(1).getInfoId());

        List<InfoEntity> third = more(model, pages.get(0).get(9));
        assertEquals(3, third.size());
        assertEquals("1011", third.get(0).getInfoId());
        assertEquals(0, more(model, third.get(2)).size()); // past the end

        List<InfoEntity> cached = model.queryInfoList("101", 20);
        assertEquals(10, cached.size()); // only the refresh (page 1) is cached
        assertEquals("1001", cached.get(0).getInfoId());
    }

    @Test
    public void unknownColumnFailsWithTheServersMessage() {
        new InfoListModel().requestInfoList("999", "", "", "", 1, 10, callback);
        Wait.until(() -> !failures.isEmpty());
        assertEquals("栏目不存在", failures.get(0));
    }
}
