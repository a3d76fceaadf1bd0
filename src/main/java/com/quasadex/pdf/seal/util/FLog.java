/*
 * Thin wrappers over Android Log with a fixed tag.
 */
package com.quasadex.pdf.seal.util;

import android.util.Log;

/**
 * description: 签章 SDK 日志, 支持 String.format 参数
 */
public class FLog {
	private static final String TAG = "PDFSeal";

	public static void e(String message, Object... args) {
		// Without arguments the message is logged verbatim, so a literal '%' is never parsed as a
		// format specifier, and a null message prints as "null".
		Log.e(TAG, args.length == 0 ? String.valueOf(message) : String.format(message, args));
	}

	public static void d(String message, Object... args) {
		Log.d(TAG, args.length == 0 ? String.valueOf(message) : String.format(message, args));
	}
}
