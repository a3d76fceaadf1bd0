/*
 * Static helpers keyed by package name, all working through UtilsInit's context and
 * PackageManager's launch intent. The constructor throws, so the class is used only through its
 * static methods.
 */
package com.norlario.android.utilslibrary;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Describe:App工具类
 */
public class AppUtils {
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取应用程序包名
     *
     * @return 返回包名
     */
    public static String getAppPackageName(){
        return UtilsInit.getContext().getPackageName();
    }

    /**
     * 传入包名判断是否安装
     *
     * @param pkgName 包名
     * @return 是否安装
     */
    public static boolean isInstallApp(String pkgName){
        // An empty name counts as not installed; otherwise a package counts as installed when it
        // has a launch intent, so an installed app with no launcher activity also returns false.
        return !TextUtils.isEmpty(pkgName) && getLaunchAppIntent(pkgName) != null;
    }

    /**
     * 传入包名打开app
     *
     * @param pkgName 包名
     */
    public static void launchApp(String pkgName){
        if (TextUtils.isEmpty(pkgName)){
            return;
        }
        UtilsInit.getContext().startActivity(getLaunchAppIntent(pkgName));
    }

    /**
     * 传入包名得到打开app的Intent
     * @param pkgName 包名
     * @return intent
     */
    public static Intent getLaunchAppIntent(String pkgName){
        return UtilsInit.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
    }

}
