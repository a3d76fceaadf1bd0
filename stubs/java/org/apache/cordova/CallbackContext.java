/*
 * Stand-in for Apache Cordova's CallbackContext (Cordova is not served here): hands a plugin's
 * answer back to the page by evaluating cordova.callbackFromNative(id, ok, message) in the web view
 * (the bridge script SystemWebViewEngine injects defines it).
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    /** a JSON literal for the page; each call answers once */
    private void send(boolean ok, String json) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + "," + json + ");");
    }
}
