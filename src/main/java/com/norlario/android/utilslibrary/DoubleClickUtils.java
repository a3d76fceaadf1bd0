/*
 * Detects rapid repeat clicks with one static timestamp shared by every caller in the process,
 * read from the elapsed-time clock, which wall-clock changes don't shift.
 */
package com.norlario.android.utilslibrary;

import android.os.SystemClock;

/**
 * Describe:防重复点击工具类
 */
public class DoubleClickUtils {
    private static final long DEFAULT_INTERVAL = 500;
    private static long sLastClickTime;

    private DoubleClickUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断是否为快速重复点击（间隔500ms内）
     *
     * @return true: 是 false: 否
     */
    public static boolean isDoubleClick() {
        return isDoubleClick(DEFAULT_INTERVAL);
    }

    /**
     * 判断与上次点击的间隔是否小于给定时长，并记录本次点击时间
     *
     * @param interval 间隔（毫秒）
     * @return true: 是 false: 否
     */
    public static boolean isDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // The first call never counts as a double. The time is stored even on a double, so with a
        // 500 ms interval, clicks at 1000, 1400 and 1800 ms make the second and third count.
        boolean isDouble = sLastClickTime != 0 && now - sLastClickTime < interval;
        sLastClickTime = now;
        return isDouble;
    }
}
