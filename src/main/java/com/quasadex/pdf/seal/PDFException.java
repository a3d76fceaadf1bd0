package com.quasadex.pdf.seal;

/**
 * description: 签章 SDK 异常. 错误码: 1 一般错误, 2 文件, 3 服务器, 4 签名写入, 5 用户取消
 */
public class PDFException extends Exception {
	private final int errorCode;
	private final String errorMessage;

	public PDFException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
