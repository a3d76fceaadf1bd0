package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * description: 证书验证 verifyCert.do 的表单
 */
public class VerifyCertRequest implements UrlEncodedForm {
	@Override
	public List<NameValuePair> getForm() throws HttpException, UnsupportedEncodingException {
		return new ArrayList<NameValuePair>();
	}
}
