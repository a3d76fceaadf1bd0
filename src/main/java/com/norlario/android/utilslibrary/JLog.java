package com.norlario.android.utilslibrary;

import android.util.Log;

/**
 * Describe:Log工具类，由JLog.Builder设置总开关和全局标签
 */
public class JLog {
    private static boolean sLogSwitch = true;
    private static String sGlobalTag = "JLog";

    private JLog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打印Verbose日志
     *
     * @param msg 内容
     */
    public static void v(String msg) {
        if (sLogSwitch) Log.v(sGlobalTag, msg);
    }

    /**
     * 打印Info日志
     *
     * @param msg 内容
     */
    public static void i(String msg) {
        if (sLogSwitch) Log.i(sGlobalTag, msg);
    }

    /**
     * Log设置
     */
    public static class Builder {

        /**
         * 设置log总开关
         *
         * @param logSwitch 开关
         * @return Builder
         */
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        /**
         * 设置log全局标签
         *
         * @param tag 标签
         * @return Builder
         */
        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag;
            return this;
        }
    }
}
