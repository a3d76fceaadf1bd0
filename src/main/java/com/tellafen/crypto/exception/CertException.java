/*
 * Certificate failures. OnlineEnroll raises it for a CA refusal, an unrecognised reply or an
 * invalid returned certificate.
 */
package com.tellafen.crypto.exception;

/**
 * description: 证书异常
 */
public class CertException extends CryptoException {
	public CertException() {
		super();
	}

	public CertException(String detailMessage) {
		super(detailMessage);
	}

	public CertException(Exception cause) {
		super(cause);
	}
}
