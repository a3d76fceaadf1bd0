/*
 * Stand-in for Apache Cordova's engine.SystemWebChromeClient (Cordova is not served here): the
 * chrome client screens extend for progress and titles.
 */
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
