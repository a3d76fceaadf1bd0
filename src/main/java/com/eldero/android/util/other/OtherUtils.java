/*
 * Flags a click that comes within 500 ms of the previous call, using one static timestamp shared
 * by all callers.
 */
package com.eldero.android.util.other;

/**
 * description: 其他工具
 */
public class OtherUtils {
    private static long lastClickTime;

    /**
     * 是否快速重复点击（500毫秒内）
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
