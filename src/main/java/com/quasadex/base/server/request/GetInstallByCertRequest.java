/*
 * Form body for the certificate-based install-code request, filled by ServerManager.getInstallCode
 * with the random string, the Base64 certificate and the signature.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetInstallByCertRequest implements UrlEncodedForm {
	private String random;
	private String signCert;
	private String signature;
	
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
	public String getSignCert() {
		return signCert;
	}
	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * Builds a new list on each call; signCert goes out under the key "cert", and a field never
	 * set is added as a pair with a null value.
	 */
	@Override
	public List<NameValuePair> getForm() throws HttpException,
			UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("random", random));
		params.add(new BasicNameValuePair("cert", signCert));
		params.add(new BasicNameValuePair("signature", signature));
		return params;
	}
	
	
}
