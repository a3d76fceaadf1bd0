/*
 * Parses a password-change result into the password, certCN and key strings, the same fields as
 * GetKeyResponse. A null object raises ResponseDataException, and each absent key becomes an empty
 * string instead of null.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: modifyKeyPass.do: 新的密钥、证书 CN、加密的密码
 */
public class ModifyPasswordResponse {
	private String password;
	private String certCN;
	private String key;

	public String getPassword() {
		return password;
	}

	public String getCertCN() {
		return certCN;
	}

	public String getKey() {
		return key;
	}

	public static ModifyPasswordResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		ModifyPasswordResponse response = new ModifyPasswordResponse();
		response.password = json.optString("password", "");
		response.certCN = json.optString("certCN", "");
		response.key = json.optString("key", "");
		return response;
	}
}
