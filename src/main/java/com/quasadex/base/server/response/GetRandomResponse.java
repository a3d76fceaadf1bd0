/*
 * Parses the server random string from "randomString"; a null object raises ResponseDataException
 * and a missing key gives an empty string, so emptiness, not null, marks a missing value.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: getRandom.do 的随机数
 */
public class GetRandomResponse {
	private String randomString;

	public String getRandomString() {
		return randomString;
	}

	public static GetRandomResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetRandomResponse response = new GetRandomResponse();
		response.randomString = json.optString("randomString", "");
		return response;
	}
}
