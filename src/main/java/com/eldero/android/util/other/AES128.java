/*
 * Encrypts text with AES using the class's fixed key. The UTF-8 bytes are encrypted and returned
 * as Base64 without line breaks.
 */
package com.eldero.android.util.other;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * description: 实名认证接口参数加密，AES-128（AES/ECB/PKCS5Padding），密文为Base64
 */
public class AES128 {
    private static final String KEY = "YOUR_AES128_KEY";

    public static String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // keySpec fits the key string to 16 bytes. Errors are thrown to the caller rather than
        // caught.
        cipher.init(Cipher.ENCRYPT_MODE, AESUtil.keySpec(KEY));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
