/*
 * Copies every top-level key of a JSON object into a string map; a null object raises
 * ResponseDataException.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * description: getConfig.do: {配置项: 值}
 */
public class GetSealConfigResponse {
	private Map<String, String> configMap = new HashMap<String, String>();

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	public static GetSealConfigResponse parse(JSONObject json) throws ResponseDataException {
		if (json == null) {
			throw new ResponseDataException("服务器未返回配置");
		}
		GetSealConfigResponse response = new GetSealConfigResponse();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString with no fallback stores each value in its string form, so numbers or
			// nested objects are kept as text; the map is a HashMap, so key order is not kept.
			response.configMap.put(key, json.optString(key));
		}
		return response;
	}
}
