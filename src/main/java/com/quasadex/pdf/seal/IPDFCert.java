package com.quasadex.pdf.seal;

import android.content.Context;

/**
 * description: 签章证书
 */
public interface IPDFCert {
	String getCertGivenName();

	String getCertCommonName();

	/** 用 PIN 码登录证书设备 */
	void login(String pin) throws PDFException;

	/**
	 * 证书设备未登录时弹出 PIN 码输入框登录, 取消时抛出错误码 5
	 */
	void showLoginDialog(Context context, String title, boolean a, boolean b, boolean c, String password) throws PDFException;
}
