/*
 * Parses a key download result into the key, certCN and password strings, the same fields as
 * GetKeyAndSealResponse without seal. A null object raises ResponseDataException, and absent keys
 * become empty strings instead of null.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: getKey.do: PKCS12 密钥(Base64)、证书 CN、加密的密码
 */
public class GetKeyResponse {
	private String key;
	private String certCN;
	private String password;

	public String getKey() {
		return key;
	}

	public String getCertCN() {
		return certCN;
	}

	public String getPassword() {
		return password;
	}

	public static GetKeyResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetKeyResponse response = new GetKeyResponse();
		response.key = json.optString("key", "");
		response.certCN = json.optString("certCN", "");
		response.password = json.optString("password", "");
		return response;
	}
}
