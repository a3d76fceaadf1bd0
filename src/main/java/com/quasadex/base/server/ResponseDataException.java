/*
 * Checked exception with only a message, thrown by the response parse methods.
 */
package com.quasadex.base.server;

/**
 * description: 签章服务器返回的数据无法解析或内容有误
 */
public class ResponseDataException extends Exception {
	public ResponseDataException(String message) {
		super(message);
	}
}
