/*
 * Marks a certificate unusable for private-key work because it lacks a container. Message and
 * cause handling come from CryptoException.
 */
package com.tellafen.crypto.exception;

/**
 * description: 证书没有关联的容器
 */
public class CertDetachedContainerException extends CryptoException {
	public CertDetachedContainerException() {
		super();
	}

	public CertDetachedContainerException(String detailMessage) {
		super(detailMessage);
	}

	public CertDetachedContainerException(Exception cause) {
		super(cause);
	}
}
