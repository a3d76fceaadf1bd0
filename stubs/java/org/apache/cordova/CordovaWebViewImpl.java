/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl (Cordova is not served here).
 * isvalid is set by ElderoJSSDK from the app check and gates plugin calls.
 */
package org.apache.cordova;

public class CordovaWebViewImpl {
    public static boolean isvalid = false;
}
