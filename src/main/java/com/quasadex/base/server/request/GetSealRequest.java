/*
 * Query parameters for fetching one seal: the serial number set through setSealSN goes out under
 * the shorter key "sn" and is dropped when null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 按序列号取签章 getSeal.do
 */
public class GetSealRequest implements UrlParam {
	private String sealSN;

	public void setSealSN(String sealSN) {
		this.sealSN = sealSN;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("sn", sealSN);
		return params.getParam();
	}
}
