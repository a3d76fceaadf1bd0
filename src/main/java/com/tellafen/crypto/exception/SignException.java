/*
 * Signing failures. Signer wraps every non-login error from the signature engine or the device in
 * this type.
 */
package com.tellafen.crypto.exception;

/**
 * description: 签名失败
 */
public class SignException extends CryptoException {
	public SignException() {
		super();
	}

	public SignException(String detailMessage) {
		super(detailMessage);
	}

	public SignException(Exception cause) {
		super(cause);
	}
}
