/*
 * Checks LightActivity, the app catalogue of a parent column. It covers the my-apps grid read from
 * ColumnModel's edit-app store, the catalogue list loaded from the CMS, taps on catalogue apps,
 * and the edit button. row searches only the RecyclerView's attached children by the text of their
 * title view and fails the test when none matches.
 */
package com.eldero.android.base.light;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.application.activity.EditAppActivity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.base.light.activity.LightActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** the catalogue row showing this name */
    private static View row(RecyclerView recycler, String name) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.title);
            if (name.equals(title.getText().toString())) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void showsMyAppsAndCatalogueAndOpensApps() {
        // Signs any user out first so the tap on the booking app below goes to login.
        new UserModel().userLoginOut();
        List<EditEntity> mine = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            EditEntity app = new EditEntity();
            app.setResourceName("应用" + i);
            mine.add(app);
        }
        ColumnModel model = new ColumnModel();
        // Clearing the store before adding makes the grid hold exactly these six apps, whatever an
        // earlier test left.
        model.deleteEditApp();
        model.addEditApp(mine);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightActivity.class).putExtra("parid", "20");
        LightActivity activity = Robolectric.buildActivity(LightActivity.class, intent).setup().get();
        assertEquals(6, ((GridView) activity.findViewById(R.id.gv_myapp)).getCount());
        // Six apps is more than five, so the overflow indicator is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_ddd).getVisibility()); // more than five
        RecyclerView recycler = activity.findViewById(R.id.recyclerview);
        // 热门推荐 and its apps, then each service class with its apps
        Wait.until(() -> recycler.getAdapter().getItemCount() == 8 && recycler.getChildCount() == 8);

        row(recycler, "违章查询").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(HBWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://apps.example/wzcx.html", web.getStringExtra("URL"));

        row(recycler, "预约挂号").performClick(); // needs a signed-in user
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bt_edt).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAppActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the same parid, 20.
        assertEquals("20", edit.getStringExtra("parid"));
    }

    @Test
    public void anEmptyCatalogueClosesTheWait() {
        // column 10 holds no app classes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightActivity.class).putExtra("parid", "10");
        // Only setup is needed: the check reads the latest dialog, not the activity.
        Robolectric.buildActivity(LightActivity.class, intent).setup();
        Wait.idle(300); // the CMS answers
        // The latest dialog is the wait shown while the catalogue loads; an empty answer must
        // still close it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
