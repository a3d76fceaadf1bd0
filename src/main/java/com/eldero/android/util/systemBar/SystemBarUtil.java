/*
 * Colors the status bar from a color resource on Android 5.0 and later; on older versions the call
 * does nothing.
 */
package com.eldero.android.util.systemBar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * description: 状态栏工具类
 */
public class SystemBarUtil {

    /**
     * 设置状态栏颜色，需在setContentView之前调用
     *
     * @param activity 当前界面
     * @param colorRes 状态栏颜色资源
     */
    public static void setWindowBar(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect once this bar-background flag is set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
