/*
 * Login failures. Signer and Pkcs7 let it pass unchanged so callers can prompt for a PIN.
 */
package com.tellafen.crypto.exception;

/**
 * description: 登录设备失败
 */
public class LoginException extends CryptoException {
	public LoginException() {
		super();
	}

	public LoginException(String detailMessage) {
		super(detailMessage);
	}

	public LoginException(Exception cause) {
		super(cause);
	}
}
