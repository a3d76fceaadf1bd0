/*
 * Signs data with a container's private key under a fixed algorithm name, creating a fresh Bouncy
 * Castle Signature on each call so calls share no state. The key is fetched from the device every
 * time, so the device must be logged in. LoginException passes through unchanged; any other
 * failure, including a device error, becomes SignException.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;

import java.security.Signature;

import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 用证书对应的私钥按指定算法签名(如 SHA1WithRSA、SM3WithSM2)
 */
public class Signer {
	private final Container container;
	private final String algorithm;

	Signer(Container container, String algorithm) {
		this.container = container;
		this.algorithm = algorithm;
	}

	public byte[] sign(byte[] data) throws SignException, LoginException {
		try {
			Signature signature = Signature.getInstance(algorithm, Container.BC);
			signature.initSign(container.getPrivateKey());
			signature.update(data);
			return signature.sign();
		} catch (LoginException e) {
			throw e;
		} catch (Exception e) {
			throw new SignException(e);
		}
	}

	public String signB64(byte[] data) throws SignException, LoginException {
		return Base64.toBase64String(sign(data));
	}
}
