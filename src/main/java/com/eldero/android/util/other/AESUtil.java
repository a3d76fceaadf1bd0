/*
 * Encrypts and decrypts UTF-8 text with AES and Base64 without line breaks. It uses the same key
 * derivation as AES128.
 */
package com.eldero.android.util.other;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * description: AES加解密，AES/ECB/PKCS5Padding；密钥取UTF-8字节，不足16位补0；密文为Base64
 * 同一明文与密钥得到同一密文
 */
public class AESUtil {

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the error is logged and an empty string is returned.
            return "";
        }
    }

    /**
     * 解密失败（空串、密钥不符）时返回空串
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Package-private so AES128 can share it. Keys longer than 16 bytes are truncated, so a
     * 20-byte key uses its first 16 bytes, and a 5-byte key is followed by 11 zero bytes.
     */
    static SecretKeySpec keySpec(String key) {
        byte[] bytes = new byte[16];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, bytes, 0, Math.min(src.length, 16));
        return new SecretKeySpec(bytes, "AES");
    }
}
