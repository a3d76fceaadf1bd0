/*
 * Fixed query parameters for a certificate password change: the constructor takes the certificate,
 * the old password and the new password, and getParam emits them in that order as "cert",
 * "oldPass" and "newPass", leaving out any that is null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 修改证书密码 modifyKeyPass.do, 新旧密码已 AES 加密
 */
public class ModifyPasswordRequest implements UrlParam {
	private final String cert;
	private final String oldPassword;
	private final String newPassword;

	public ModifyPasswordRequest(String cert, String oldPassword, String newPassword) {
		this.cert = cert;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("cert", cert);
		params.addParam("oldPass", oldPassword);
		params.addParam("newPass", newPassword);
		return params.getParam();
	}
}
