package com.eldero.android.jssdklib.intent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.eldero.android.Wait;
import com.eldero.android.jssdklib.R;
import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.apache.cordova.engine.SystemWebView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewCountFragmentTest {
    /**
     * Every report looked for must carry this exact URL as its page.
     */
    private static final String PAGE = "http://service.example/h5/count.html";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Holds the list's own lock while iterating, and returns the first map whose kind and page
     * both match, or null until one has arrived.
     */
    private static Map<String, String> stat(String kind) {
        synchronized (JssdkHandler.STATS) {
            for (Map<String, String> s : JssdkHandler.STATS) {
                if (kind.equals(s.get("kind")) && PAGE.equals(s.get("page"))) return s;
            }
        }
        return null;
    }

    @Test
    public void loadsAfterKeyAndSecretAndSendsUseErrorAndExitStatistics() {
        // Location permissions and a simulated GPS fix are set up before the fragment exists, so
        // its location request gets a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.04);
        here.setLongitude(114.51);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebviewCountFragment fragment = WebviewCountFragment.newInstance(PAGE, "统计", "0", "0");
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("统计", ((TextView) host.findViewById(R.id.webview_title)).getText().toString());
        ShadowWebView web = shadowOf((SystemWebView) host.findViewById(R.id.cordova_webview));
        // The URL appears only after the fragment has loaded it, so the test waits rather than
        // reading it at once.
        Wait.until(() -> PAGE.equals(web.getLastLoadedUrl()));

        Wait.until(() -> stat("use") != null);
        // the stand-in's Geocoder knows no place names: the use is counted without a city
        assertEquals("", stat("use").get("city"));
        // With no place name found, the fragment shows the "location failed" toast.
        assertEquals("定位失败!", ShadowToast.getTextOfLatestToast());

        // A page title of "404 Not Found" is reported as an error with errortype "1".
        web.getWebChromeClient().onReceivedTitle(null, "404 Not Found");
        Wait.until(() -> stat("error") != null);
        assertEquals("1", stat("error").get("errortype"));

        // the permission methods ask the Activity (item 9)
        assertTrue(fragment.hasPermission(Manifest.permission.CAMERA));
        // A null first argument with request code 2 asks the host activity for the permission.
        fragment.requestPermission(null, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        // A second URL through the web view client counts as another page, so the exit report
        // gives a pagecount of 2.
        web.getWebViewClient().shouldOverrideUrlLoading(null, PAGE + "?p=2");
        // Removing the fragment sends the exit report.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Wait.until(() -> stat("exit") != null);
        assertEquals("2", stat("exit").get("pagecount"));
    }

    @Test
    public void intentLinksChooseNoComponentAndALeftPageIgnoresTheLateKeyAnswer() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebviewCountFragment fragment = WebviewCountFragment.newInstance(PAGE, "统计", "0", "0");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowWebView web = shadowOf((SystemWebView) host.findViewById(R.id.cordova_webview));
        // The link names both a selector (SEL) and an explicit component.
        web.getWebViewClient().shouldOverrideUrlLoading(null, "intent://pay?back=alipays:#Intent;scheme=alipays;"
                + "SEL;component=com.eldero.android/com.eldero.android.base.splash.SplashActivity;end");
        // The fragment starts the parsed intent with its selector and component both cleared, so
        // the system chooses the handler.
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertNull(pay.getSelector());
        assertNull(pay.getComponent());

        // the user leaves before the key and secret come
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Two seconds is long enough for the key answer to arrive. Because the fragment is already
        // removed, no URL must be loaded.
        Wait.idle(2000);
        assertNull(web.getLastLoadedUrl());
    }
}
