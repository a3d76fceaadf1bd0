/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes its 16 bytes as 32 uppercase hex
 * characters.
 */
package com.norlario.android.utilslibrary;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Describe:加密工具类
 */
public class EncryptUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MD5加密（UTF-8字节）
     *
     * @param data 明文字符串
     * @return 32位大写十六进制密文
     */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            char[] hexChars = new char[bytes.length << 1];
            for (int i = 0, j = 0; i < bytes.length; i++) {
                // The mask after the shift removes sign extension: byte 0xAB widens to 0xFFFFFFAB,
                // shifts to 0x0FFFFFFA and masks to A, and the low nibble gives B.
                hexChars[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
                hexChars[j++] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
