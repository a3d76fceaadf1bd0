/*
 * Decodes Base64 text into raw bytes with Android's default flags.
 */
package com.eldero.android.util;

import android.util.Base64;

/**
 * description: Base64解码
 */
public class Base64Utils {

    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64.decode(key, Base64.DEFAULT);
    }
}
