/*
 * Opens the scan screen by class name and passes the login state saved in SPUtils as string
 * extras, plus the given serviceNo. Missing values become "", except userType and userIdentity,
 * which default to "0".
 */
package com.wk.mobilesignaar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * description: 模块内的跳转
 */
public class AppUtils {

    /**
     * 打开扫码业务页（ToScanActivity），登录信息取自SPUtils；serviceNo为空时先扫二维码
     */
    public static void toScan(Context context, String serviceNo) {
        // The target is named by a string, so renaming or moving ToScanActivity fails only at run
        // time, when startActivity is called.
        Intent intent = new Intent().setClassName(context, "com.wk.mobilesignaar.activity.ToScanActivity")
                .putExtra("passCode", SPUtils.getString("passCode", ""))
                .putExtra("commonCert", SPUtils.getString("commonCert", ""))
                .putExtra("userId", SPUtils.getString("userId", ""))
                .putExtra("serviceNo", serviceNo)
                .putExtra("userType", SPUtils.getString("isCompany", "0"))
                .putExtra("cardId", SPUtils.getString("cardId", ""))
                .putExtra("userName", SPUtils.getString("userName", ""))
                .putExtra("userIdentity", SPUtils.getString("userIdentity", "0"));
        // A non-Activity context such as the application has no task to start into, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
