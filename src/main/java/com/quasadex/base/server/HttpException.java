/*
 * Checked exception that carries an integer code with its message; the message-only constructor
 * sets the code to 0.
 */
package com.quasadex.base.server;

/**
 * description: 网络请求异常(连接失败、超时、HTTP 状态码非 200)
 */
public class HttpException extends Exception {
	private int code;

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public HttpException(String message) {
		this(0, message);
	}

	public int getCode() {
		return code;
	}
}
