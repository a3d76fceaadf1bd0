/*
 * Wraps the cause of a failed certificate parse in CertParse.
 */
package com.tellafen.pki;

/**
 * description: 证书解析失败
 */
public class CertParsingException extends Exception {
	public CertParsingException(Throwable cause) {
		super(cause);
	}
}
