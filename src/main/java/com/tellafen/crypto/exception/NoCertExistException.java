/*
 * Signals that a requested certificate does not exist. Its constructors mirror the other
 * CryptoException subclasses.
 */
package com.tellafen.crypto.exception;

/**
 * description: 证书不存在
 */
public class NoCertExistException extends CryptoException {
	public NoCertExistException() {
		super();
	}

	public NoCertExistException(String detailMessage) {
		super(detailMessage);
	}

	public NoCertExistException(Exception cause) {
		super(cause);
	}
}
