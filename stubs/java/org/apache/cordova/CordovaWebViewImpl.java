/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl (Cordova is not served here): joins the engine
 * (an android.webkit WebView), the preferences and the plugin manager.
 * isvalid is set by ElderoJSSDK from the app check and gates plugin calls.
 */
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

/**
 * Holds the engine and, after init, the Cordova interface, the preferences and a plugin manager
 * built from the entries; a second init throws, and most other calls pass straight to the engine.
 * The static isvalid flag is shared by all instances and checked by PluginManager.exec.
 */
public class CordovaWebViewImpl implements CordovaWebView {
    public static boolean isvalid = false;

    private final SystemWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;

    public CordovaWebViewImpl(SystemWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException("already initialized");
        }
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    @Override
    public void sendJavascript(String statement) {
        engine.evaluateJavascript(statement);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public SystemWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void handleDestroy() {
        engine.destroy();
    }
}
