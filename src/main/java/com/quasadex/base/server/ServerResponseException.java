/*
 * Checked exception that carries an integer error value with its message, read back through
 * getError.
 */
package com.quasadex.base.server;

/**
 * description: 签章服务器返回的错误(响应头 Result-Code 非 0)
 */
public class ServerResponseException extends Exception {
	private int error;

	public ServerResponseException(int error, String message) {
		super(message);
		this.error = error;
	}

	public int getError() {
		return error;
	}
}
