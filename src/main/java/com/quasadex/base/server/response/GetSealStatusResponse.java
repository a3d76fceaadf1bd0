/*
 * Parses the seal status from "status" and keeps it as a string, so callers compare text such as
 * "1". A null object raises ResponseDataException and a missing key gives "".
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: getSealStatus.do: 签章状态 0 不存在 1 可用 2 停用 3 废除 4 未生效
 */
public class GetSealStatusResponse {
	private String status;

	public String getStatus() {
		return status;
	}

	public static GetSealStatusResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetSealStatusResponse response = new GetSealStatusResponse();
		response.status = json.optString("status", "");
		return response;
	}
}
