/*
 * Turns the JSON reply of an article or picture request into an ArticleEntity. Both methods treat
 * a present, non-null modecode as an error reply and copy only its message; otherwise they copy
 * the known fields, reading any missing key as an empty string. Parse errors are printed and
 * swallowed, so callers always get an entity back, possibly only partly filled.
 */
package com.eldero.android.base.article.mvp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleParserJson {
	public ArticleEntity parserContent(String result) {
		ArticleEntity articleEntity = new ArticleEntity();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A non-null modecode marks an error reply. In that case only its message is set.
			if (!jsonObject.isNull("modecode")) {
				articleEntity.setMessage(jsonObject.optString("message", ""));
			} else {
				articleEntity.setTitleId(jsonObject.optString("titleid", ""));
				articleEntity.setTitle(jsonObject.optString("titletext", ""));
				articleEntity.setSubtitle(jsonObject.optString("subtitle", ""));
				articleEntity.setTime(jsonObject.optString("time", ""));
				articleEntity.setSource(jsonObject.optString("source", ""));
				articleEntity.setContent(jsonObject.optString("titlecontent", ""));
				articleEntity.setTitleSubText(jsonObject.optString("titlesubtext", ""));
				articleEntity.setUrl(jsonObject.optString("url", ""));
				articleEntity.setDownUrl(jsonObject.optString("downurl", ""));
				articleEntity.setCommentnum(jsonObject.optString("commentnum", ""));
				articleEntity.setReadnum(jsonObject.optString("readnum", ""));
				articleEntity.setPoitype(jsonObject.optString("poitype", ""));
				articleEntity.setPoiLocation(jsonObject.optString("poilocation", ""));
				articleEntity.setAddress(jsonObject.optString("address", ""));
			}
		} catch (Exception e) {
			// Fields set before the failure stay set; when the text is not a JSON object at all,
			// nothing is set and content stays unset.
			e.printStackTrace();
		}
		return articleEntity;
	}

	public ArticleEntity parserPicContent(String result) {
		ArticleEntity articleEntity = new ArticleEntity();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("modecode")) {
				articleEntity.setMessage(jsonObject.optString("message", ""));
			} else {
				articleEntity.setTitle(jsonObject.optString("titletext", ""));
				articleEntity.setTime(jsonObject.optString("time", ""));
				articleEntity.setSource(jsonObject.optString("source", ""));
				articleEntity.setUrl(jsonObject.optString("url", ""));
				articleEntity.setDownUrl(jsonObject.optString("downurl", ""));
				// optJSONArray gives null when pics is missing or not an array; that case and an
				// empty array both leave the picture list unset.
				JSONArray jsonArray = jsonObject.optJSONArray("pics");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<ArticlePicsEntity> picsList = new ArrayList<ArticlePicsEntity>();
					for (int i=0; i<jsonArray.length(); i++) {
						// getJSONObject throws if an element is not an object, and because
						// setPicsList runs only after the loop, the catch then drops the whole
						// list.
						JSONObject picObject = jsonArray.getJSONObject(i);
						ArticlePicsEntity pics = new ArticlePicsEntity();
						pics.setPicUrl(picObject.optString("picurl",""));
						pics.setSource(picObject.optString("source",""));
						pics.setTime(picObject.optString("time",""));
						pics.setTitleId(picObject.optString("titleid",""));
						pics.setTitleSubText(picObject.optString("titlesubtext",""));
						pics.setTitleText(picObject.optString("titletext",""));
						picsList.add(pics);
					}
					articleEntity.setPicsList(picsList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return articleEntity;
	}
}
