/*
 * Login form fields, a signing certificate and a signature, returned as name/value pairs for a
 * POST body instead of as a query string.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * description: 证书登录 login.do: 签名证书与对服务器随机数的签名
 */
public class LoginRequest implements UrlEncodedForm {
	private String signCert;
	private String signature;

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public List<NameValuePair> getForm() throws HttpException, UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both pairs are added every time, so the list always holds exactly two entries, null
		// values included; the "cert" name carries the signCert field.
		params.add(new BasicNameValuePair("cert", signCert));
		params.add(new BasicNameValuePair("signature", signature));
		return params;
	}
}
