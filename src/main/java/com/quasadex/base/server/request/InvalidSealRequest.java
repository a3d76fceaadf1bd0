/*
 * Query parameters holding a seal serial, a certificate and a signature, emitted in that order as
 * "sn", "cert" and "signature"; BasicUrlParam encodes each value as UTF-8 and leaves out any value
 * that is null.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: 废除签章 invalidSeal.do
 */
public class InvalidSealRequest implements UrlParam {
	private String sealSN;
	private String cert;
	private String signature;

	public void setSealSN(String sealSN) {
		this.sealSN = sealSN;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("sn", sealSN);
		params.addParam("cert", cert);
		params.addParam("signature", signature);
		return params.getParam();
	}
}
