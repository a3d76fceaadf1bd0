/*
 * Stand-in for Apache Cordova's CordovaPreferences (Cordova is not served here): the <preference>
 * values of config.xml, which the intent's extras (older setPreferencesBundle API) override.
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) != null) {
            return String.valueOf(preferencesBundleExtras.get(name));
        }
        String value = prefs.get(name);
        return value != null ? value : defaultValue;
    }
}
