/*
 * Parses seal data into sealInfo, read from the JSON key "sealB64" rather than the field's name. A
 * null object raises ResponseDataException and a missing key gives an empty string.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: getSeal.do: 签章数据(Base64)
 */
public class GetSealResponse {
	private String sealInfo;

	public String getSealInfo() {
		return sealInfo;
	}

	public static GetSealResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetSealResponse response = new GetSealResponse();
		response.sealInfo = json.optString("sealB64", "");
		return response;
	}
}
