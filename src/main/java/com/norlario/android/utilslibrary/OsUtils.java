/*
 * Guesses the device ROM family from build information. One check reads the build display string,
 * and the other reads a system property by reflection on the hidden SystemProperties class.
 */
package com.norlario.android.utilslibrary;

import android.os.Build;
import android.text.TextUtils;

/**
 * Describe:系统ROM判断工具类
 */
public class OsUtils {

    private OsUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断是否为小米MIUI系统
     *
     * @return true: 是 false: 否
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * 判断是否为魅族Flyme系统
     *
     * @return true: 是 false: 否
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Reflection is needed because SystemProperties is not part of the public SDK. Any failure to
     * look up or invoke the method yields null, which isMIUI treats as the property being absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
