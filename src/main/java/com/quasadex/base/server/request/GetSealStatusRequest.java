/*
 * Query parameters for the seal status lookup that ServerManager.getSealStatus appends to its GET
 * URL.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

public class GetSealStatusRequest implements UrlParam{
	private String sealSN;
	private String time;
	
	
	public String getSealSN() {
		return sealSN;
	}
	public void setSealSN(String sealSN) {
		this.sealSN = sealSN;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Passes the seal serial under "sn" and the time under "time" to BasicUrlParam, whose getParam
	 * text becomes the URL suffix.
	 */
	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("sn", sealSN);
		params.addParam("time", time);
		return params.getParam();
	}

}
