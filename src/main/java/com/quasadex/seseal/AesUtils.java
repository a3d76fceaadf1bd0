/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS#5 padding, using uppercase
 * hex for ciphertext; any failure prints the stack trace and returns null.
 */
package com.quasadex.seseal;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org3.bouncycastle.util.encoders.Hex;

/**
 * description: AES(ECB/PKCS5Padding) 加解密; 密钥取字符串 utf-8 字节补零或截断到 16 字节, 密文为十六进制串
 */
public class AesUtils {

	private static SecretKeySpec key(String key) throws Exception {
		// E.g. key "abc" gives its 3 bytes followed by 13 zero bytes, and longer keys are cut at
		// 16 bytes, so the key is always 128 bits.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes("utf-8"), 16), "AES");
	}

	public static String encrypttoStr(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(key));
			// Padding rounds up to whole 16-byte blocks, so a one-byte input gives 16 bytes, or 32
			// hex characters.
			return Hex.toHexString(cipher.doFinal(data.getBytes("utf-8"))).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypttoStr(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(key));
			return new String(cipher.doFinal(Hex.decode(data)), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
