/*
 * Stand-in for Apache Cordova's CordovaInterface (Cordova is not served here): what a plugin may
 * ask of the screen that hosts it. This older form has no getContext().
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    /** starts an activity; its result goes to the plugin's onActivityResult */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    /** asks one permission; the answer goes to the plugin's onRequestPermissionResult */
    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);
}
