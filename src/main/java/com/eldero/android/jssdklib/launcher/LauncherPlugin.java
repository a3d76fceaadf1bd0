/*
 * Answers two JavaScript actions about other installed apps. checkInstalledApps narrows a list of
 * app identifiers to those that AppUtils reports as installed. launchApp starts one app only when
 * it is installed. Both reply through the inherited mCallbackContext with a JSON object, and any
 * other action returns false.
 */
package com.eldero.android.jssdklib.launcher;

import com.norlario.android.utilslibrary.AppUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherPlugin extends BaseCordovaPlugin {

    //调用插件
    @Override
    protected boolean execute(String action, final JSONArray data) throws JSONException {
        if ("checkInstalledApps".equals(action)) {
            try {
                // optJSONArray gives null when the first argument is missing or is not an array;
                // the loop is then skipped and the reply is {"installed":[]}.
                JSONArray apps = data.optJSONArray(0);
                JSONObject jsonObject = new JSONObject();
                JSONArray allInstlledApps = new JSONArray();
                if (apps != null) {
                    for (int i = 0; i < apps.length(); i++) {
                        // An identifier is copied to the reply only when isInstallApp accepts it,
                        // so input ["a","b"] with only "b" installed replies {"installed":["b"]}.
                        if (AppUtils.isInstallApp(apps.optString(i))) {
                            allInstlledApps.put(apps.optString(i));
                        }
                    }
                }
                jsonObject.put("installed", allInstlledApps);
                mCallbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        if ("launchApp".equals(action)) {
            try {
                // A missing argument becomes an empty string; result is true only when
                // isInstallApp passed and launchApp was called, otherwise false.
                String appName = data.optString(0);
                JSONObject jsonObject = new JSONObject();
                if (AppUtils.isInstallApp(appName)) {
                    AppUtils.launchApp(appName);
                    jsonObject.put("result", true);
                } else {
                    jsonObject.put("result", false);
                }
                mCallbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
