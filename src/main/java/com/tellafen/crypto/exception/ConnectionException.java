/*
 * Transport failures. OnlineEnroll.post raises it when the CA can't be reached or its reply can't
 * be read.
 */
package com.tellafen.crypto.exception;

/**
 * description: 连接异常
 */
public class ConnectionException extends CryptoException {
	public ConnectionException() {
		super();
	}

	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}

	public ConnectionException(Exception cause) {
		super(cause);
	}
}
