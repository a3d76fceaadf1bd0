/*
 * Contract for requests sent as form name/value pairs; implementations may throw HttpException or
 * UnsupportedEncodingException while building the list.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * description: POST 表单参数
 */
public interface UrlEncodedForm {
	List<NameValuePair> getForm() throws HttpException, UnsupportedEncodingException;
}
