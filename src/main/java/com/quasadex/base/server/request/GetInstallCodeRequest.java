/*
 * Query parameters for an install-code request: the phone setter feeds a single "phone" pair
 * through BasicUrlParam, which leaves it out when phone is null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 发送安装码短信 msgCode.do
 */
public class GetInstallCodeRequest implements UrlParam {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("phone", phone);
		return params.getParam();
	}
}
