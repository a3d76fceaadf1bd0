/*
 * Holds the application context that every utility here reads. init must be called before any of
 * them, otherwise getContext throws NullPointerException.
 */
package com.norlario.android.utilslibrary;

import android.content.Context;

/**
 * Describe:工具类初始化，保存全局Context
 */
public class UtilsInit {
    private static Context context;

    private UtilsInit() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so no Activity is kept
        // alive by this static field.
        UtilsInit.context = context.getApplicationContext();
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }
}
