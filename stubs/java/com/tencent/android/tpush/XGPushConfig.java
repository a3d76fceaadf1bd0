// Stand-in for the XG push SDK: the device token that XGPushManager.registerPush made on this device.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    static final String PREFS = "xg_push";
    static final String KEY_TOKEN = "token";

    /** The token of this device, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** Makes the token once (a random UUID) and keeps it. */
    static String obtainToken(Context context) {
        String token = getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
