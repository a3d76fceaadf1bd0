/*
 * Query parameters holding an install code and a device value, emitted as "code" then "device"
 * (not "deviceID") through BasicUrlParam, with unset values left out.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 网络版凭安装码下载证书 getKey.do
 */
public class GetKeyRequest implements UrlParam {
	private String code;
	private String device;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("code", code);
		params.addParam("device", device);
		return params.getParam();
	}
}
