/*
 * Parses an invalidation result into the code and message strings; a null object raises
 * ResponseDataException, and each absent key becomes an empty string, so callers test for
 * emptiness, not null.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: invalidSeal.do 的结果
 */
public class GetInvalidSealResponse {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public static GetInvalidSealResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetInvalidSealResponse response = new GetInvalidSealResponse();
		response.code = json.optString("code", "");
		response.message = json.optString("message", "");
		return response;
	}
}
