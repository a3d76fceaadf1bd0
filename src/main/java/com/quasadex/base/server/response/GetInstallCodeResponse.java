/*
 * Parses an install code out of a JSON object: a null object raises ResponseDataException, while a
 * missing "installCode" key gives an empty string instead of null.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: userCertCode.do 的安装码
 */
public class GetInstallCodeResponse {
	private String installCode;

	public String getInstallCode() {
		return installCode;
	}

	public static GetInstallCodeResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetInstallCodeResponse response = new GetInstallCodeResponse();
		response.installCode = json.optString("installCode", "");
		return response;
	}
}
