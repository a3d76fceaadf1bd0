/*
 * Robolectric tests for the site picker screen opened for parent id "30". Before the class, the
 * local StubServer is started. Before each test, the columns under that parent are fetched through
 * ColumnModel and waited for, so the list has rows to show. One test sets up location and Geocoder
 * shadows, then checks the located admin area and city on screen and what a row tap or a
 * located-city tap stores in SPUtils. The other test presses SideBar entries on a short screen and
 * checks where the list scrolls.
 */
package com.eldero.android.base.site;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.column.ColumnContract;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.site.activity.SiteActivity;
import com.eldero.android.util.other.SideBar;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {
    /**
     * A one-element array lets the anonymous callback flip a flag that the wait below polls. JUnit
     * makes a new instance for each test, so every test starts with it false.
     */
    private boolean[] loaded = {false};

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** the site columns come into the column table as the app refreshes them from the CMS */
    @Before
    public void columns() {
        // The parent id "30" matches the "parid" that start() passes. Only the success callback
        // sets the flag, so a failed request leaves it false for the wait that follows.
        new ColumnModel().requestCates("30", new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                loaded[0] = true;
            }

            @Override
            public void requestFailed(String msg) {
            }
        });
        Wait.until(() -> loaded[0]);
    }

    /**
     * Each call builds a new SiteActivity and takes it through create, start, resume and visible
     * with setup(). The first test relies on this to reopen the screen after the first instance
     * finished.
     */
    private static SiteActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteActivity.class).putExtra("parid", "30");
        return Robolectric.buildActivity(SiteActivity.class, intent).setup().get();
    }

    /** the place names Android's Geocoder gives for the fix */
    @Implements(Geocoder.class)
    public static class HengshuiGeocoder {
        /**
         * Returns true under this shadow, so a Geocoder.isPresent() check passes.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Shadows the listener form of reverse geocoding. Whatever coordinates and max count are
         * passed, it calls back at once on the calling thread with one address that carries only
         * the admin area and locality the test then looks for.
         */
        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            Address place = new Address(Locale.CHINA);
            place.setAdminArea("河北省");
            place.setLocality("衡水市");
            listener.onGeocode(Collections.singletonList(place));
        }
    }

    @Test
    @Config(shadows = HengshuiGeocoder.class)
    public void showsSitesLocatesCityAndSavesPick() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission, the enabled GPS provider and the last known fix are all in place before
        // start() builds the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.74);
        fix.setLongitude(115.67);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SiteActivity activity = start();
        ListView list = activity.findViewById(R.id.lv_site);
        // The admin area from the shadowed Geocoder is read straight after setup. The locality in
        // tv_loc_city is only waited for, since it may appear later.
        assertEquals("河北省", ((TextView) activity.findViewById(R.id.now_city)).getText().toString());
        // header, then each city with its counties (保定市 has none)
        assertEquals(9, list.getCount());
        TextView located = activity.findViewById(R.id.tv_loc_city);
        Wait.until(() -> "衡水市".equals(located.getText().toString()));

        // Position 6 counts the header row at 0. The tap must finish the screen and store four
        // values, which are joined with slashes so one assertion checks them all.
        list.performItemClick(null, 6, 0); // 桃城区
        assertTrue(activity.isFinishing());
        SPUtils sp = SPUtils.init();
        assertEquals("32/22/桃城区/131102", sp.getString("webid", "") + "/" + sp.getString("siteid", "") + "/"
                + sp.getString("sitename", "") + "/" + sp.getString("citycode", ""));

        // This second screen shares the same stored preferences. Tapping its located city
        // overwrites sitename and siteid with the city's own entry, and only those two values are
        // checked.
        SiteActivity again = start();
        ((TextView) again.findViewById(R.id.tv_loc_city)).performClick(); // the located city is a site
        assertEquals("衡水市/2", sp.getString("sitename", "") + "/" + sp.getString("siteid", ""));
    }

    /**
     * The h240dp qualifier makes the screen too short to show all nine rows, so a jump shows up in
     * getFirstVisiblePosition.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void sideBarJumpsToCityOrTop() {
        SiteActivity activity = start();
        Wait.idle(50);
        ListView list = activity.findViewById(R.id.lv_site);
        SideBar bar = activity.findViewById(R.id.city_bar);
        touch(bar, 1); // 衡水市
        Wait.idle(50);
        // The second entry brings the row where that city begins to the top of the list.
        assertEquals(4, list.getFirstVisiblePosition());
        touch(bar, 2); // 保定市: no county rows
        Wait.idle(50);
        // The third entry is a city with no county rows, and after it the first visible position
        // is 0.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    /** presses the side bar on its entry at index (of three) */
    private static void touch(SideBar bar, int index) {
        // Splits the bar's height into three equal bands and aims at the middle of the chosen one.
        // For example, a 300 px bar with index 1 gives y = 300 * 1.5 / 3 = 150.
        float y = bar.getHeight() * (index + 0.5f) / 3;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, with x fixed at 5 and t used as both down time and
        // event time, make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }
}
