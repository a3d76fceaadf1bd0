/*
 * Stand-in for Apache Cordova's engine.SystemWebView (Cordova is not served here): the
 * android.webkit WebView a layout names. It keeps the clients a screen sets, and gets Cordova's
 * default clients only where the screen set none.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebView extends WebView {
    private WebViewClient viewClient;
    private WebChromeClient chromeClient;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(SystemWebViewEngine parentEngine) {
        if (viewClient == null) {
            setWebViewClient(new SystemWebViewClient(parentEngine));
        }
        if (chromeClient == null) {
            setWebChromeClient(new SystemWebChromeClient(parentEngine));
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }
}
