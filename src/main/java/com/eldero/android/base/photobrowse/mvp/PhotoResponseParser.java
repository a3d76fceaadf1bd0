/*
 * Builds a PhotoEntity by hand from the reply body with org.json. checkResponse accepts every
 * response. parse rejects error replies and otherwise copies the top-level fields and each picture
 * into the entity.
 */
package com.eldero.android.base.photobrowse.mvp;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * description: 图集接口的解析，xUtils按PhotoEntity上的@HttpResponse调用
 */
public class PhotoResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    /**
     * An error reply (modecode) throws with the server's message, so the request ends in onError.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        // isNull is true both for a missing key and for JSON null. Any other modecode value, even
        // 0 or an empty string, is treated as an error.
        if (!json.isNull("modecode")) {
            throw new IllegalStateException(json.optString("message", ""));
        }
        PhotoEntity entity = new PhotoEntity();
        // optString with "" means missing fields become empty strings, not null.
        entity.setTitletext(json.optString("titletext", ""));
        entity.setDownurl(json.optString("downurl", ""));
        JSONArray pics = json.optJSONArray("pics");
        // The pics != null check sits inside the loop condition, so a reply with no pics array
        // skips the loop and leaves the list empty. For example,
        // {"titletext":"a","pics":[{"picurl":"u"}]} yields one bean with picurl "u" and "" for its
        // other fields.
        for (int i = 0; pics != null && i < pics.length(); i++) {
            JSONObject pic = pics.optJSONObject(i);
            PhotoEntity.PicsBean bean = new PhotoEntity.PicsBean();
            bean.setPicurl(pic.optString("picurl", ""));
            bean.setTitleid(pic.optString("titleid", ""));
            bean.setTitletext(pic.optString("titletext", ""));
            bean.setTitlesubtext(pic.optString("titlesubtext", ""));
            // Appends to the list the PhotoEntity constructor created, keeping the reply's order.
            entity.getPics().add(bean);
        }
        return entity;
    }
}
