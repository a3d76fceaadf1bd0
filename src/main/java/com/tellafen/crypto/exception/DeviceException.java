/*
 * Device failures. ProviderManager raises it for an out-of-range certificate index or a missing
 * file provider.
 */
package com.tellafen.crypto.exception;

/**
 * description: 证书设备异常
 */
public class DeviceException extends CryptoException {
	public DeviceException() {
		super();
	}

	public DeviceException(String detailMessage) {
		super(detailMessage);
	}

	public DeviceException(Exception cause) {
		super(cause);
	}
}
