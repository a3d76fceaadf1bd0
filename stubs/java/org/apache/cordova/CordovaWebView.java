/*
 * Stand-in for Apache Cordova's CordovaWebView (Cordova is not served here): the web view with its
 * plugins, as a screen holds it.
 */
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    void loadUrl(String url);

    /** evaluates JavaScript in the page, on the UI thread */
    void sendJavascript(String statement);

    PluginManager getPluginManager();

    SystemWebViewEngine getEngine();

    CordovaPreferences getPreferences();

    void handleDestroy();
}
