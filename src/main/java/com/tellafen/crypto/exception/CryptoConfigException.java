/*
 * Configuration failures. CryptoConfigFactory.create raises it for unparseable XML or an unknown
 * provider type.
 */
package com.tellafen.crypto.exception;

/**
 * description: 中间件配置异常
 */
public class CryptoConfigException extends CryptoException {
	public CryptoConfigException() {
		super();
	}

	public CryptoConfigException(String detailMessage) {
		super(detailMessage);
	}

	public CryptoConfigException(Exception cause) {
		super(cause);
	}
}
