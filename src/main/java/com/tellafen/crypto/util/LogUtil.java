/*
 * Forwards debug and error messages to Android Log under the caller's tag.
 */
package com.tellafen.crypto.util;

import android.util.Log;

/**
 * description: 中间件日志
 */
public class LogUtil {
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
