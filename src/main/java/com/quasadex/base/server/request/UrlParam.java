package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;

/**
 * description: GET 请求参数, getParam 返回以 "?" 开头的查询串
 */
public interface UrlParam {
	String getParam() throws UnsupportedEncodingException;
}
