/*
 * Turns server JSON into entities. parserInfo reads a list reply into one InfoListEntity per
 * element of the resource array, and parserInfodetail reads one flat detail object. Both use opt
 * getters with defaults, so absent keys become empty strings or 0, or 1 for iscomment. A missing
 * array or unparsable text ends parsing through the catch. List items are also prepared for the
 * cache: they get mark "c", lose spaces in titlesubtext, and have "_source" in imageurl changed to
 * "_middle".
 */
package com.eldero.android.base.infolist.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListParserJson {

	/**
	 * Never returns null: any exception stops parsing and
	 * returns the blocks completed so far, which may be none.
	 */
	public List<InfoListEntity> parserInfo(String result) {
		List<InfoListEntity> parserInfo = new ArrayList<>();
		try {
			JSONObject root = new JSONObject(result);
			// isNull is true both when modecode is absent and when it is JSON null. Only a
			// present, non-null modecode marks an error reply, which yields one entity with a
			// message and no info list.
			if(!root.isNull("modecode")){
				InfoListEntity infoListEntity = new InfoListEntity();
				String msg = root.optString("message", "");
				infoListEntity.setMessage(msg);
				parserInfo.add(infoListEntity);
			}else{
				// If resource is absent, optJSONArray returns null and the length call throws; the
				// catch then returns an empty list.
				JSONArray resource = root.optJSONArray("resource");
				for(int i =0;i<resource.length();i++){
					InfoListEntity infoListEntity = new InfoListEntity();
					List<InfoEntity> info = new ArrayList<>();
					// Each element is re-parsed from its string form, so an element that is not a
					// JSON object throws and ends parsing.
					JSONObject resourceObj = new JSONObject(resource.get(i).toString());
					String resourceid = resourceObj.optString("resourceid", "");
					String resname = resourceObj.optString("resname", "");
					String createtime = resourceObj.optString("createtime", "");
					// Read from the root rather than the block, so every block gets the same flag.
					String flag = root.optString("flag", "");
					String infonum = resourceObj.optString("infonum", "");
					infoListEntity.setFlag(flag);
					infoListEntity.setInfonum(infonum);
					JSONArray resourcetitle = resourceObj.optJSONArray("resourcetitle");
					// A block without a resourcetitle array throws here, which drops that block
					// and any after it; blocks already added are kept.
					for(int j =0;j<resourcetitle.length();j++){
						InfoEntity infoEntity = new InfoEntity();
						JSONObject theme = new JSONObject(resourcetitle.get(j).toString());
						String infoid = theme.optString("titleid", "");
						String infotitle = theme.optString("titletext", "");
						// Removes every plain space character, so "a b c" becomes "abc"; tabs and
						// other whitespace stay.
						String subtext = theme.optString("titlesubtext", "").replaceAll(" ", "");
						String time = theme.optString("time", "");
						String source = theme.optString("source", "");
						int orderid = theme.optInt("orderid", 0);
						// Swaps every "_source" for "_middle", so "pic_source.jpg" becomes
						// "pic_middle.jpg".
						String imageurl = theme.optString("imageurl", "").replaceAll("_source", "_middle");
						String url = theme.optString("url", "");
						int topid = theme.optInt("topid", 0);
						String poiLocation = theme.optString("poilocation", "");
						String poitype = theme.optString("poitype", "");
						String address = theme.optString("address", "");
						String infotype = theme.optString("infotype", "");
						String listtype = theme.optString("listtype", "");
						String ztid = theme.optString("ztid", "");
						String zname = theme.optString("zname", "");
						int commentcount = theme.optInt("commentcount", 0);
						int iscomment = theme.optInt("iscomment", 1);
						String audiotime = theme.optString("audiotime", "");
						String audiourl = theme.optString("audiourl", "");
						String tagname = theme.optString("tagname", "");
						String tagcolor = theme.optString("tagcolor", "");
						// Marks the item as a cache row, since the model's cache query and refresh
						// delete select only mark "c".
						infoEntity.setMark("c");
						// resourceid comes from the block in the reply, not from the request that
						// fetched it.
						infoEntity.setResourceId(resourceid);
						infoEntity.setResName(resname);
						infoEntity.setInfoId(infoid);
						infoEntity.setInfotitle(infotitle);
						infoEntity.setTitleSubtext(subtext);
						infoEntity.setTime(time);
						infoEntity.setSource(source);
						infoEntity.setOrderId(orderid);
						infoEntity.setImageurl(imageurl);
						infoEntity.setUrl(url);
						infoEntity.setTopId(topid);
						infoEntity.setPoiLocation(poiLocation);
						infoEntity.setPoitype(poitype);
						infoEntity.setAddress(address);
						infoEntity.setInfoType(infotype);
						infoEntity.setListType(listtype);
						infoEntity.setZtid(ztid);
						infoEntity.setZname(zname);
						infoEntity.setCommentcount(commentcount);
						infoEntity.setIscomment(iscomment);
						infoEntity.setAudiotime(audiotime);
						infoEntity.setAudiourl(audiourl);
						infoEntity.setTagname(tagname);
						infoEntity.setTagcolor(tagcolor);
						info.add(infoEntity);
					}
					infoListEntity.setInfo(info);
					parserInfo.add(infoListEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parserInfo;
	}

	/**
	 * Parses one flat detail object. If parsing throws, the
	 * entity is still returned, with fields not yet set left null or 0. No mark is set, and audio
	 * and tag fields are not read.
	 */
	public InfoEntity parserInfodetail(String result) {
		InfoEntity infoEntity = new InfoEntity();
		try {
			// Fields are read from the top level of one object, unlike the nested resource and
			// resourcetitle layout of a list reply.
			JSONObject theme = new JSONObject(result);
			String resourceid = theme.optString("resourceid", "");
			String resname = theme.optString("resname", "");
			String infoid = theme.optString("titleid", "");
			String infotitle = theme.optString("titletext", "");
			String subtext = theme.optString("titlesubtext", "").replaceAll(" ", "");
			// Only the detail parser reads subtitle; list items never get one.
			String subtitle = theme.optString("subtitle", "");
			String time = theme.optString("time", "");
			String source = theme.optString("source", "");
			int orderid = theme.optInt("orderid", 0);
			// Unlike list items, the detail image URL keeps its "_source" part.
			String imageurl = theme.optString("imageurl", "");
			String url = theme.optString("url", "");
			int topid = theme.optInt("topid", 0);
			String poiLocation = theme.optString("poilocation", "");
			String poitype = theme.optString("poitype", "");
			String address = theme.optString("address", "");
			String infotype = theme.optString("infotype", "");
			String listtype = theme.optString("listtype", "");
			String ztid = theme.optString("ztid", "");
			String zname = theme.optString("zname", "");
			int commentcount = theme.optInt("commentcount", 0);
			int iscomment = theme.optInt("iscomment", 1);
			infoEntity.setResourceId(resourceid);
			infoEntity.setResName(resname);
			infoEntity.setInfoId(infoid);
			infoEntity.setInfotitle(infotitle);
			infoEntity.setTitleSubtext(subtext);
			infoEntity.setSubTilte(subtitle);
			infoEntity.setTime(time);
			infoEntity.setSource(source);
			infoEntity.setOrderId(orderid);
			infoEntity.setImageurl(imageurl);
			infoEntity.setUrl(url);
			infoEntity.setTopId(topid);
			infoEntity.setPoiLocation(poiLocation);
			infoEntity.setPoitype(poitype);
			infoEntity.setAddress(address);
			infoEntity.setInfoType(infotype);
			infoEntity.setListType(listtype);
			infoEntity.setZtid(ztid);
			infoEntity.setZname(zname);
			infoEntity.setCommentcount(commentcount);
			infoEntity.setIscomment(iscomment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoEntity;
	}
}
