/*
 * xUtils response parser that turns the splash JSON into a SplashEntity. checkResponse performs no
 * check, so every response reaches parse.
 */
package com.eldero.android.base.splash;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SplashResponseParser implements ResponseParser {


    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        SplashEntity entity = new SplashEntity();
        // A null, empty or "{}" body returns null, which SplashModel treats as nothing to show.
        if (result != null && !"".equals(result) && !"{}".equals(result)) {
            try {
                JSONObject resultobj = new JSONObject(result);
                // Missing text fields become empty strings rather than null.
                entity.setFlag(resultobj.optString("flag", ""));
                entity.setLogintype(resultobj.optString("logintype", ""));
                entity.setOverall(resultobj.optString("overall", ""));
                JSONArray picsarr = resultobj.optJSONArray("pics");
                List<SplashEntity.PicsBean> piclist = new ArrayList<SplashEntity.PicsBean>();
                // A missing or non-array "pics" makes optJSONArray return null, so length()
                // throws. The catch below then returns the entity with pics never set.
                for (int i = 0; i < picsarr.length(); i++) {
                    JSONObject picobj = picsarr.optJSONObject(i);
                    SplashEntity.PicsBean picsBean = new SplashEntity.PicsBean();
                    String pic = picobj.optString("pic", "");
                    String text = picobj.optString("text", "");
                    String link = picobj.optString("link", "");

                    // Entries without a picture url are dropped, so pics can end up empty even
                    // when the array is not.
                    if (pic != null && !"".equals(pic)) {
                        picsBean.setPic(pic);
                        picsBean.setText(text);
                        picsBean.setLink(link);
                        piclist.add(picsBean);
                    }
                }
                entity.setPics(piclist);
            } catch (Exception e) {
                // Any parse error is only printed, and the partly filled entity is still returned.
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return entity;
    }
}
