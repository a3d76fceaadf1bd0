/*
 * Form for certificate verification, made of a single "cert" pair.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * description: 证书验证 verifyCert.do 的表单: Base64 证书
 */
public class VerifyCertRequest implements UrlEncodedForm {
	private String cert;

	public void setCert(String cert) {
		this.cert = cert;
	}

	@Override
	public List<NameValuePair> getForm() throws HttpException, UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The pair is added even if setCert was never called, so the list always has exactly one
		// entry and its value may be null.
		params.add(new BasicNameValuePair("cert", cert));
		return params;
	}
}
