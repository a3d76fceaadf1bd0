/*
 * Stand-in for Apache Cordova's engine.SystemWebViewClient (Cordova is not served here): lets the
 * web view load links itself and injects the bridge script into each loaded page.
 */
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.injectBridge();
    }
}
