/*
 * Static helpers for status bar looks. One makes the bar transparent so content is drawn beneath
 * it. One switches dark icons through the platform flag. Two reach vendor-specific window settings
 * by reflection and report whether that worked. Those two return false on any exception, including
 * a vendor class or field that does not exist, so callers can try them in turn.
 */
package com.norlario.android.utilslibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Describe:状态栏工具类
 */
public class BarUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private BarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 设置透明状态栏，内容延伸到状态栏下
     *
     * @param activity activity
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor is ignored while the translucent flag is set, so it is cleared
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces the decor view's whole flag set and clears any light-status-bar bit
            // set earlier, so setStatusBarMode has to be called after this method.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 only the translucent flag is available; below that, nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏文字图标颜色（Android 6.0及以上）
     *
     * @param activity activity
     * @param dark     true: 深色 false: 浅色
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes; dark
        // icons mean setting that bit.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 设置MIUI状态栏文字图标颜色
     *
     * @param activity activity
     * @param dark     true: 深色 false: 浅色
     * @return true: 设置成功 false: 非MIUI或设置失败
     */
    public static boolean setStatusBarModeByMIUI(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored.
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and then a mask: the mask picks the dark-mode bit, and
            // the value either sets it or clears it with 0.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            // MIUI 9 起同时需要系统的深色状态栏标志
            setStatusBarMode(activity, dark);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置Flyme状态栏文字图标颜色
     *
     * @param activity activity
     * @param dark     true: 深色 false: 浅色
     * @return true: 设置成功 false: 非Flyme或设置失败
     */
    public static boolean setStatusBarModeByFlyme(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is a static field, hence null. The flag word is read from the current
            // attributes, the bit is set or cleared, and setAttributes applies the changed
            // attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
