package com.eldero.android.jssdklib;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.webView.HBWebViewActivity;

import com.eldero.stub.JssdkHandler;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** A page in HBWebViewActivity calling the plugins through the bridge object, as its script would. */
public class Page {
    private static final Pattern ANSWER = Pattern.compile("cordova\\.callbackFromNative\\(\"([^\"]*)\",(true|false),(.*)\\);", Pattern.DOTALL);
    public final HBWebViewActivity activity;
    private final ShadowWebView web;
    private int seq;

    /**
     * Opens the page, lets the app check (started by the Application) get its answer, then
     * begins behind it. Call StubServer.start() and JssdkHandler.CHECKED.clear() in @BeforeClass,
     * and Page.reset() in @After.
     */
    public Page() {
        Wait.until(() -> JssdkHandler.CHECKED.containsKey("com.eldero.android"));
        Wait.idle(200);
        CordovaWebViewImpl.isvalid = true;
        Intent intent = new Intent().putExtra("URL", "http://service.example/h5/jssdk.html").putExtra("TITLE", "jssdk");
        activity = Robolectric.buildActivity(HBWebViewActivity.class, intent).setup().get();
        SystemWebView view = activity.findViewById(R.id.cordova_webview);
        web = shadowOf(view);
    }

    public static void reset() {
        CordovaWebViewImpl.isvalid = false;
        JssdkHandler.CHECKED.clear();
    }

    /** calls exec(service, action, id, args) on the bridge; returns the callback id */
    public String call(String service, String action, String argsJson) {
        String id = service + (seq++);
        Object bridge = web.getJavascriptInterface("_cordovaNative");
        try {
            Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
            exec.setAccessible(true);
            exec.invoke(bridge, service, action, id, argsJson);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Wait.idle(30);
        return id;
    }

    /** the page's answer for a call, "ok:<json>" or "error:<json>"; null while none came */
    public String answer(String id) {
        String js = web.getLastEvaluatedJavascript();
        Matcher m = js == null ? null : ANSWER.matcher(js);
        if (m == null || !m.matches() || !m.group(1).equals(id)) return null;
        return ("true".equals(m.group(2)) ? "ok:" : "error:") + m.group(3);
    }

    /** waits for the answer of a call */
    public String await(String id) {
        Wait.until(() -> answer(id) != null);
        return answer(id);
    }

    /** clicks the view in a dialog that shows the text */
    public static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        Wait.idle(30);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
