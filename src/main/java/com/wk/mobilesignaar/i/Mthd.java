package com.wk.mobilesignaar.i;

import android.content.Context;

import com.wk.mobilesignaar.utils.SPUtils;

/**
 * 移动签章模块对外入口
 */
public class Mthd {

    /**
     * 初始化模块，须在Application中调用
     */
    public static void init(Context context) {
        SPUtils.init(context);
    }
}
