/*
 * Parses a detailed seal verification result into the code and msg strings, laid out the same as
 * VerifySealResponse. A null object raises ResponseDataException, and a missing "code" or "msg"
 * key gives an empty string instead of null.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: verifySealDetail.do 的结果
 */
public class VerifySealDetailResponse {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public static VerifySealDetailResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		VerifySealDetailResponse response = new VerifySealDetailResponse();
		response.code = json.optString("code", "");
		response.msg = json.optString("msg", "");
		return response;
	}
}
