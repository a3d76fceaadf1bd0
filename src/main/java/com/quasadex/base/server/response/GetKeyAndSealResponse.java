/*
 * Parses a download result into four strings: key, certCN, password and seal. A null object raises
 * ResponseDataException.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

/**
 * description: getKeyAndSeal.do: PKCS12 密钥(Base64)、证书 CN、加密的密码、逗号分隔的签章
 */
public class GetKeyAndSealResponse {
	private String key;
	private String certCN;
	private String password;
	private String seal;

	public String getKey() {
		return key;
	}

	public String getCertCN() {
		return certCN;
	}

	public String getPassword() {
		return password;
	}

	public String getSeal() {
		return seal;
	}

	public static GetKeyAndSealResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回数据");
		}
		GetKeyAndSealResponse response = new GetKeyAndSealResponse();
		// Each of the four keys falls back to an empty string when absent, so a partial server
		// reply still yields an object and callers must check each field for emptiness.
		response.key = json.optString("key", "");
		response.certCN = json.optString("certCN", "");
		response.password = json.optString("password", "");
		// The seal value is stored as one raw string; this parser does no splitting.
		response.seal = json.optString("seal", "");
		return response;
	}
}
