/*
 * Reads the screen's pixel width and height from the application resources' display metrics. The
 * context comes from UtilsInit, which throws if init has not run.
 */
package com.norlario.android.utilslibrary;

/**
 * Describe:屏幕工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取屏幕的宽度（单位：px）
     *
     * @return 屏幕宽px
     */
    public static int getScreenWidth() {
        return UtilsInit.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度（单位：px）
     *
     * @return 屏幕高px
     */
    public static int getScreenHeight() {
        return UtilsInit.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
