/*
 * Stand-in for Apache Cordova's engine.SystemWebViewEngine (Cordova is not served here): sets up
 * the android.webkit WebView (JavaScript, storage, the AppendUserAgent preference), adds the
 * JavaScript bridge object "_cordovaNative" through which pages call exec, and evaluates the
 * plugins' answers in the page.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {
    /**
     * Defines cordova.exec(success, fail, service, action, args) for the page and
     * cordova.callbackFromNative(id, ok, message), through which CallbackContext answers; then
     * fires "deviceready".
     */
    static final String BRIDGE_SCRIPT = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var cbs={},seq=0;window.cordova={exec:function(ok,fail,service,action,args){"
            + "var id=service+(seq++);cbs[id]={ok:ok,fail:fail};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,isOk,msg){var c=cbs[id];delete cbs[id];"
            + "if(c){var f=isOk?c.ok:c.fail;if(f)f(msg);}}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected PluginManager pluginManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.pluginManager = pluginManager;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String append = parentWebView.getPreferences().getString("AppendUserAgent", null);
        if (append != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + append);
        }
        webView.addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
        webView.init(this);
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(final String js) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    void injectBridge() {
        webView.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    public void destroy() {
        webView.removeJavascriptInterface("_cordovaNative");
        webView.destroy();
    }

    /** the bridge object: a page's call runs on the UI thread, as the plugins expect */
    class ExposedJsApi {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String arguments) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pluginManager.exec(service, action, callbackId, arguments);
                }
            });
        }
    }
}
