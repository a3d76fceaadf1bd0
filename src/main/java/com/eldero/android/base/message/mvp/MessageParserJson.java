/*
 * Turns a message response into InfoListEntity blocks, one for each entry of the "resource" array,
 * with that entry's "resourcetitle" items as InfoEntity rows. A response carrying "modecode"
 * becomes a single entity that holds only the message text. Any parse error is caught and whatever
 * was built so far is returned, so callers get an empty or partial list instead of an exception.
 */
package com.eldero.android.base.message.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParserJson {

	public List<InfoListEntity> parserInfo(String result) {
		List<InfoListEntity> list = new ArrayList<>();
		JSONObject resource;
		try {
			JSONObject object = new JSONObject(result);
			//如果含有modecode字段，返回message.
			if (!object.isNull("modecode")) {
				InfoListEntity messageEntity = new InfoListEntity();
				messageEntity.setMessage(object.optString("message", ""));
				list.add(messageEntity);
				return list;
			}

			// When "resource" is missing, jsonArray is null; the resulting exception is caught
			// below and an empty list is returned.
			JSONArray jsonArray = object.optJSONArray("resource");
			for (int i = 0; i < jsonArray.length(); i++) {
				List<InfoListEntity.InfoEntity> infoList = new ArrayList<>();
				InfoListEntity entity = new InfoListEntity();
				resource = new JSONObject(jsonArray.get(i).toString());

				String resourceid = resource.optString("resourceid", "");
				String resname = resource.optString("resname", "");
				String createtime = resource.optString("createtime", "");
				// The flag comes from the top-level object, so every block carries the same value;
				// MessageBlf stores the first block's flag for the next request.
				entity.setFlag(object.optString("flag", ""));
				entity.setInfonum(resource.optString("infonum", ""));

				//内层
				JSONArray resourcetitle = resource.optJSONArray("resourcetitle");
				for (int j = 0; j < resourcetitle.length(); j++) {
					InfoListEntity.InfoEntity entityInfo = new InfoListEntity.InfoEntity();
					JSONObject titleObject = new JSONObject(resourcetitle.get(j).toString());
					// Mark "m" tags the row as a message, so the cached copy can be selected and
					// deleted apart from other InfoEntity rows.
					entityInfo.setMark("m");
					entityInfo.setResourceId(resourceid);
					entityInfo.setResName(resname);
					entityInfo.setInfoId(titleObject.optString("titleid", ""));
					entityInfo.setInfotitle(titleObject.optString("titletext", ""));
					// Spaces are stripped from the subtitle; for example, "a b" becomes "ab".
					entityInfo.setTitleSubtext(titleObject.optString("titlesubtext", "").replaceAll(" ", ""));
					entityInfo.setTime(titleObject.optString("time", ""));
					entityInfo.setSource(titleObject.optString("source", ""));
					entityInfo.setOrderId(titleObject.optInt("orderid", 0));
					// Image links are switched to the middle size; for example, "x_source.jpg"
					// becomes "x_middle.jpg".
					String imageUrl = titleObject.optString("imageurl", "").replaceAll("_source", "_middle");
					entityInfo.setImageurl(imageUrl);
					entityInfo.setUrl(titleObject.optString("url", ""));
					entityInfo.setTopId(titleObject.optInt("topid", 0));
					entityInfo.setPoiLocation(titleObject.optString("poilocation", ""));
					entityInfo.setPoitype(titleObject.optString("poitype", ""));
					entityInfo.setAddress(titleObject.optString("address", ""));
					entityInfo.setInfoType(titleObject.optString("infotype", ""));
					entityInfo.setListType(titleObject.optString("listtype", ""));
					entityInfo.setZtid(titleObject.optString("ztid", ""));
					entityInfo.setZname(titleObject.optString("zname", ""));
					entityInfo.setCommentcount(titleObject.optInt("commentcount", 0));
					// iscomment defaults to 1 when absent, unlike the other numbers, which default
					// to 0.
					entityInfo.setIscomment(titleObject.optInt("iscomment", 1));
					entityInfo.setAudiotime(titleObject.optString("audiotime", ""));
					entityInfo.setAudiourl(titleObject.optString("audiourl", ""));
					entityInfo.setTagname(titleObject.optString("tagname", ""));
					entityInfo.setTagcolor(titleObject.optString("tagcolor", ""));
					infoList.add(entityInfo);
				}
				entity.setInfo(infoList);
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
