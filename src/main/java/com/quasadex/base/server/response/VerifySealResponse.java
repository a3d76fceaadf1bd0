/*
 * Parses a seal verification result into the code and msg strings from the keys "code" and "msg".
 * A null object raises ResponseDataException and absent keys become empty strings.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: verifySeal.do 的结果
 */
public class VerifySealResponse {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public static VerifySealResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		VerifySealResponse response = new VerifySealResponse();
		response.code = json.optString("code", "");
		response.msg = json.optString("msg", "");
		return response;
	}
}
