/*
 * Reports connectivity from the ConnectivityManager's active network, which it reaches through the
 * context held by UtilsInit, so UtilsInit.init must have run first or getContext throws. Both
 * public methods read the active network again on each call. getNetworkType maps the transport
 * type, and for mobile the subtype, to a short label.
 */
package com.norlario.android.utilslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Describe:网络工具类
 */
public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Returns null when the service is unavailable or no network is active, and both callers treat
     * null as disconnected.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) UtilsInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否连接
     *
     * @return true: 是 false: 否
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取当前网络类型
     *
     * @return "wifi"、"2g"、"3g"、"4g"、"5g"、"unknown"，未连接时为"none"
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that is present but not connected counts as "none", matching isConnected
        // returning false.
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Any transport that is neither wifi nor mobile, such as ethernet or bluetooth, ends here
        // before the subtype is looked at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "unknown";
        // The subtype only matters for mobile networks. For example, a mobile connection reporting
        // NETWORK_TYPE_HSPAP yields "3g", and any subtype not listed, including
        // NETWORK_TYPE_UNKNOWN, yields "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }
}
