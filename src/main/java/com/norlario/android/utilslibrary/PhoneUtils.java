/*
 * Reads the SIM operator code from TelephonyManager using the UtilsInit context, and turns a
 * missing service or a null result into an empty string so callers never receive null.
 */
package com.norlario.android.utilslibrary;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Describe:手机相关工具类
 */
public class PhoneUtils {

    private PhoneUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取Sim卡运营商代码（MCC+MNC，如中国移动"46000"）
     *
     * @return 运营商代码，无Sim卡时为""
     */
    public static String getSimOperatorCode() {
        TelephonyManager tm = (TelephonyManager) UtilsInit.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }
}
