/*
 * Stand-in for Apache Cordova's PluginManager (Cordova is not served here): creates the plugins
 * that config.xml declares and dispatches the page's exec(service, action, callbackId, args) to
 * them. While CordovaWebViewImpl.isvalid is false (the app check's answer) every call is refused
 * with an error to the page.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PluginManager {
    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final LinkedHashMap<String, PluginEntry> entryMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, CordovaPlugin> pluginMap = new LinkedHashMap<>();

    public PluginManager(CordovaWebView cordovaWebView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        this.app = cordovaWebView;
        this.ctx = cordova;
        for (PluginEntry entry : pluginEntries) {
            entryMap.put(entry.service, entry);
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** the plugin of a service, created on first use; null when config.xml declares none */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        if (plugin == null) {
            PluginEntry entry = entryMap.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create plugin " + entry.pluginClass, e);
            }
            plugin.privateInitialize(service, ctx, app, app.getPreferences());
            pluginMap.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        if (!CordovaWebViewImpl.isvalid) {
            callbackContext.error("应用未通过校验，无法调用插件");
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("Class not found: " + service);
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.error("Invalid action: " + action);
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error: " + e.getMessage());
        }
    }
}
