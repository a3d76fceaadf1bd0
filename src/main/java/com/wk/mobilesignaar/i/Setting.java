/*
 * Reads a server setting saved in SPUtils under "setting_" plus key, giving "" when absent;
 * SPUtils.init must have run first.
 */
package com.wk.mobilesignaar.i;

import android.content.Context;

import com.wk.mobilesignaar.utils.SPUtils;

/**
 * description: 服务端设置项（登录时由Mthd从sys/settings/getSettings取回并保存），未取到为""
 */
public class Setting {

    public static String getSetting(Context context, String key) {
        return SPUtils.getString("setting_" + key, "");
    }
}
