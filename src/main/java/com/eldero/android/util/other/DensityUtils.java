/*
 * Reads screen width and status bar height in pixels and converts dp values to pixels with the
 * display density.
 */
package com.eldero.android.util.other;

import android.content.Context;

/**
 * description: 屏幕尺寸工具类
 */
public class DensityUtils {

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5, which is 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension resource is not found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
