/*
 * Reads this device's Settings.Secure ANDROID_ID through the given context's content resolver.
 */
package com.tellafen.crypto.util;

import android.content.Context;
import android.provider.Settings;

/**
 * description: 设备信息
 */
public class SysInfo {
	/**
	 * 设备标识: 本机的 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
