/*
 * Base exception that keeps its own detail message and returns it from getMessage when set.
 * Calling setDetailMessage later changes what getMessage reports.
 */
package com.tellafen.crypto.exception;

/**
 * description: 中间件异常的基类, 带一条可读的详细信息
 */
public class CryptoException extends Exception {
	private String detailMessage;

	public CryptoException() {
		super();
	}

	public CryptoException(String detailMessage) {
		super(detailMessage);
		this.detailMessage = detailMessage;
	}

	public CryptoException(Exception cause) {
		super(cause);
		// If the cause has no message, detailMessage stays null and getMessage falls back to
		// Throwable's. For a wrapped cause, that is the cause's toString, such as its class name.
		this.detailMessage = cause.getMessage();
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	@Override
	public String getMessage() {
		return detailMessage != null ? detailMessage : super.getMessage();
	}
}
