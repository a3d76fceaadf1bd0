// Stand-in for the Umeng analytics SDK: page sessions are counted locally (start on onResume, length
// on onPause), kept in SharedPreferences and logged; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> started = new HashMap<>();

    public static void onResume(Context context) {
        started.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = started.remove(page);
        if (start == null) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - start;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("umeng_sessions", Context.MODE_PRIVATE);
        int count = sp.getInt(page + ".count", 0) + 1;
        long total = sp.getLong(page + ".millis", 0) + millis;
        sp.edit().putInt(page + ".count", count).putLong(page + ".millis", total).apply();
        Log.i(TAG, page + " session " + count + ": " + millis + " ms");
    }
}
