/*
 * Query parameters holding an install code and a device ID; getParam emits "code" then "deviceID"
 * through BasicUrlParam and skips any value that was never set or was set to null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 单机版凭安装码下载证书与签章 getKeyAndSeal.do
 */
public class GetKeyAndSealRequest implements UrlParam {
	private String code;
	private String deviceID;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("code", code);
		params.addParam("deviceID", deviceID);
		return params.getParam();
	}
}
