/*
 * Builds a query string from key/value pairs in the order they were added, encoding only the
 * values as UTF-8.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 拼接查询串 ?k1=v1&k2=v2, 值按 utf-8 编码, 空值跳过
 */
public class BasicUrlParam implements UrlParam {
	private final List<String[]> params = new ArrayList<String[]>();

	public void addParam(String key, String value) {
		params.add(new String[]{key, value});
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (String[] param : params) {
			// Pairs with a null value are dropped, so if every value is null the result is ""
			// rather than "?".
			if (param[1] == null) {
				continue;
			}
			// The first kept pair opens with "?" and each later one with "&"; keys are not
			// encoded, e.g. (a, "x y") then (b, "1") gives "?a=x+y&b=1".
			query.append(query.length() == 0 ? "?" : "&").append(param[0]).append("=").append(URLEncoder.encode(param[1], "utf-8"));
		}
		return query.toString();
	}
}
