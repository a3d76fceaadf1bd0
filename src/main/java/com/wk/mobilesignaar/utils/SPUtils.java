/*
 * Keeps the module's strings in one private SharedPreferences file. init must run before getString
 * or setString, which otherwise fail with a NullPointerException on the unset field.
 */
package com.wk.mobilesignaar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 移动签章模块的本地配置存储，由Mthd.init初始化
 */
public class SPUtils {
    private static final String FILE_NAME = "mobilesignaar";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply writes to disk in the background, but a getString right after it already sees the
        // new value.
        sp.edit().putString(key, value).apply();
    }
}
