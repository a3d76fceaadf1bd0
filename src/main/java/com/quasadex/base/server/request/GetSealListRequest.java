/*
 * Query parameters for a seal-list lookup: the certId setter feeds one "certId" pair through
 * BasicUrlParam, dropped when null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 证书绑定的签章列表 getSealList.do
 */
public class GetSealListRequest implements UrlParam {
	private String certId;

	public void setCertId(String certId) {
		this.certId = certId;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("certId", certId);
		return params.getParam();
	}
}
