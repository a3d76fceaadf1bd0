/*
 * Turns a JSON array of seal entries into SealListInfo objects, one per element and in array
 * order.
 */
package com.quasadex.base.server.response;

import com.quasadex.base.server.ResponseDataException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * description: getSealList.do: [{sealSN, sealStatus}, ...]
 */
public class GetSealListResponse {
	private List<SealListInfo> sealList = new ArrayList<SealListInfo>();

	public List<SealListInfo> getSealList() {
		return sealList;
	}

	public static GetSealListResponse parse(JSONArray json) throws ResponseDataException {
		GetSealListResponse response = new GetSealListResponse();
		// Unlike the other parsers, a null input is not an error here: it yields an empty list.
		if (json == null) {
			return response;
		}
		for (int i = 0; i < json.length(); i++) {
			JSONObject item = json.optJSONObject(i);
			// Any element that is not a JSON object aborts the whole parse, so no partial list is
			// ever returned.
			if (item == null) {
				throw new ResponseDataException("签章列表数据错误");
			}
			// A missing sealSN or sealStatus becomes an empty string through optString.
			response.sealList.add(new SealListInfo(item.optString("sealSN"), item.optString("sealStatus")));
		}
		return response;
	}
}
