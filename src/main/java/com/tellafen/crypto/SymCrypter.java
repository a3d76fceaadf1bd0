/*
 * Builds one initialised Bouncy Castle cipher per instance from a transformation string, key bytes
 * and a direction. symCrypt runs whole messages through it with doFinal, which leaves the cipher
 * ready for the next message.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.CryptoException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * description: 对称加解密, alg 形如 "DESede/CBC/PKCS5Padding"; CBC 等需要初始向量的模式使用全零向量
 */
public class SymCrypter {
	private final Cipher cipher;

	public SymCrypter(String alg, boolean encrypt, SKey key) throws CryptoException {
		try {
			cipher = Cipher.getInstance(alg, Container.BC);
			// The key algorithm is the text before the first "/". For "DESede/CBC/PKCS5Padding" it
			// is "DESede", and CBC gets an 8-byte zero IV sized from the block. A string with no
			// mode, or ECB in any case, is initialised without an IV.
			SecretKeySpec spec = new SecretKeySpec(key.getKey(), alg.split("/")[0]);
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (alg.contains("/") && !alg.split("/")[1].equalsIgnoreCase("ECB"))
				cipher.init(mode, spec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
			else
				cipher.init(mode, spec);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	public byte[] symCrypt(byte[] data) throws CryptoException {
		try {
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
}
