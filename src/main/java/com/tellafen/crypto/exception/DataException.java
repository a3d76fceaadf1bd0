/*
 * Data-object failures, declared by the Device methods that enumerate, read, write and delete
 * named data.
 */
package com.tellafen.crypto.exception;

/**
 * description: 数据对象异常
 */
public class DataException extends CryptoException {
	public DataException() {
		super();
	}

	public DataException(String detailMessage) {
		super(detailMessage);
	}

	public DataException(Exception cause) {
		super(cause);
	}
}
