package com.tellafen.pki;

/**
 * description: 证书编码不是 DER 编码的 X.509 证书
 */
public class CertCodingException extends Exception {
	public CertCodingException(Throwable cause) {
		super(cause);
	}
}
