/*
 * Robolectric tests for the Cordova-based web activity. start() builds it with the page URL, a
 * title, back and top-bar flags and an optional "from". The tests then drive the SystemWebView
 * through its shadow: they call its WebViewClient, WebChromeClient and download callbacks by hand,
 * set canGoBack, and read loaded URLs, evaluated JavaScript and reload counts. They cover the
 * bridge and user agent, progress, the error overlay, back handling, how shouldOverrideUrlLoading
 * routes app schemes, intent links, images, attachments and closing links, downloads, and
 * behaviour tied to "from".
 */
package com.eldero.android.base.webView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HBWebViewActivityTest {
    private static final String PAGE = "http://service.example/h5/index.html";

    /**
     * Both flags are strings, "0" or "1" in these tests. setClassName gives the intent an explicit
     * component in the app package.
     */
    static ActivityController<HBWebViewActivity> start(String isGoBack, String topType, String from) {
        Intent intent = new Intent().putExtra("URL", PAGE).putExtra("TITLE", "办事大厅")
                .putExtra("ISGOBACK", isGoBack).putExtra("TOP_TYOE", topType).putExtra("from", from);
        intent.setClassName("com.eldero.android", HBWebViewActivity.class.getName());
        return Robolectric.buildActivity(HBWebViewActivity.class, intent).setup();
    }

    /**
     * Looks the Cordova web view up by id again on every call.
     */
    static SystemWebView web(Activity a) {
        return a.findViewById(R.id.cordova_webview);
    }

    @Test
    public void loadsThePageWithBridgeTitleProgressAndErrorRetry() {
        HBWebViewActivity a = start("0", "0", null).get();
        ShadowWebView w = shadowOf(web(a));
        // By the end of setup the page is loaded, the "_cordovaNative" interface is added and the
        // user agent carries the app suffix.
        assertEquals(PAGE, w.getLastLoadedUrl());
        assertNotNull(w.getJavascriptInterface("_cordovaNative"));
        assertTrue(web(a).getSettings().getUserAgentString().endsWith("eldero_1.4.2"));
        assertEquals("办事大厅", ((TextView) a.findViewById(R.id.webview_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_rl).getVisibility());

        // Progress below 100 keeps the bar visible, and 100 hides it.
        w.getWebChromeClient().onProgressChanged(web(a), 40);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
        w.getWebChromeClient().onProgressChanged(web(a), 100);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());

        // a failed load shows the overlay; tapping it retries the failed URL and hides it
        w.getWebViewClient().onReceivedError(web(a), -2, "offline", PAGE + "?x=1");
        // The error is reported for a different URL than the page that finishes, so the overlay
        // must stay up through onPageFinished. That finish also evaluates the Cordova callback
        // script.
        w.getWebViewClient().onPageFinished(web(a), PAGE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_rl).getVisibility());
        assertTrue(w.getLastEvaluatedJavascript().contains("callbackFromNative"));
        a.findViewById(R.id.error_rl).performClick();
        // The tap loads the failed URL rather than PAGE. The finish for that URL then hides the
        // overlay.
        assertEquals(PAGE + "?x=1", w.getLastLoadedUrl());
        w.getWebViewClient().onPageFinished(web(a), PAGE + "?x=1");
        assertEquals(View.GONE, a.findViewById(R.id.error_rl).getVisibility());

        // back steps through the history first, then closes the page
        w.setCanGoBack(true);
        a.findViewById(R.id.top_back_rl).performClick();
        // With history, back calls goBack once and keeps the activity open. Without history, the
        // same tap finishes it.
        assertEquals(1, w.getGoBackInvocations());
        w.setCanGoBack(false);
        a.findViewById(R.id.top_back_rl).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void topTypeHidesTheBarAndIsGoBackCloses() {
        // With both flags "1", the top bar is hidden and back finishes even though the web view
        // could go back.
        HBWebViewActivity a = start("1", "1", null).get();
        assertEquals(View.GONE, a.findViewById(R.id.top_rl).getVisibility());
        shadowOf(web(a)).setCanGoBack(true);
        a.findViewById(R.id.top_back_rl).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void routesLinksAsTheCodeHasThem() {
        HBWebViewActivity a = start("0", "0", null).get();
        SystemWebView v = web(a);
        android.webkit.WebViewClient c = shadowOf(v).getWebViewClient();

        // The app scheme link is consumed and turned into a started activity whose data keeps that
        // scheme.
        assertTrue(c.shouldOverrideUrlLoading(v, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays", shadowOf(a).getNextStartedActivity().getData().getScheme());
        // an intent link chooses no component of its own, not even through its selector
        assertTrue(c.shouldOverrideUrlLoading(v, "intent://pay?back=alipays:#Intent;scheme=alipays;"
                + "SEL;component=com.eldero.android/com.eldero.android.base.splash.SplashActivity;end"));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertNull(pay.getSelector());
        assertNull(pay.getComponent());
        // a web link that merely carries the text stays in the web view
        assertFalse(c.shouldOverrideUrlLoading(v, "https://pay.example/cashier?back=alipays://platformapi"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // An image link is consumed, yet nothing is started.
        assertTrue(c.shouldOverrideUrlLoading(v, "http://service.example/a.png"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // attachments: asked first, then opened outside
        assertTrue(c.shouldOverrideUrlLoading(v, "http://service.example/guide.pdf"));
        // The attachment link only opens a dialog. The ACTION_VIEW intent for it starts after the
        // positive button and a looper idle.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(a).getNextStartedActivity());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://service.example/guide.pdf", open.getDataString());

        // downloads go to the system
        shadowOf(v).getDownloadListener().onDownloadStart("http://service.example/f.apk", "", "", "application/octet-stream", 10);
        // The download URL is handed on as the started intent's data.
        assertEquals("http://service.example/f.apk", shadowOf(a).getNextStartedActivity().getDataString());

        // An ordinary page stays in the web view and the activity stays open. The pay success link
        // is consumed and closes the activity.
        assertFalse(c.shouldOverrideUrlLoading(v, "http://service.example/next.html"));
        assertFalse(a.isFinishing());
        assertTrue(c.shouldOverrideUrlLoading(v, "http://service.example/pay/success.html"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backLinkClosesThePage() {
        HBWebViewActivity a = start("0", "0", null).get();
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "http://service.example/back"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fromInfolistSharesAndFromScReloadsOnResume() {
        // With "from" set to "infolist", the refresh button shows a dialog and does not reload the
        // web view.
        HBWebViewActivity a = start("0", "0", "infolist").get();
        a.findViewById(R.id.top_refresh_r1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf(web(a)).getReloadInvocations());

        ActivityController<HBWebViewActivity> sc = start("0", "0", "sc");
        // The reload count after setup is taken as a baseline, so only the reload caused by one
        // pause and resume is counted.
        int first = shadowOf(web(sc.get())).getReloadInvocations();
        sc.pause().resume();
        assertEquals(first + 1, shadowOf(web(sc.get())).getReloadInvocations());
    }
}
