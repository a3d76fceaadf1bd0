package com.eldero.android.base.column;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnResponseParser {

    /**
     * Returns null for a null, empty or "{}" body. cateId is stored as each item's channelid when
     * isChannel is set, and as its cateid otherwise. ColumnModel deletes old rows by that same
     * column before saving.
     */
    public ColumnEntity parseCol(String result, String cateId, boolean isChannel) {
        ColumnEntity columnEntity = new ColumnEntity();
        if (null == result || "".equals(result) || "{}".equals(result)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(result);
            String flag = root.optString("flag", "");
            columnEntity.setFlag(flag);

            JSONArray array = root.optJSONArray("resource");
            List <ColumnEntity.ResourceEntity> list = new ArrayList <>();
            // A missing resource array gives an entity with a flag but a null resource list.
            if (array == null) {
                return columnEntity;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject myjson = array.optJSONObject(i);
                ColumnEntity.ResourceEntity resourceEntity = new ColumnEntity.ResourceEntity();
                resourceEntity.setResourceId(myjson.optString("resourceid", ""));
                resourceEntity.setInventtype(myjson.optString("inventtype", ""));
                resourceEntity.setResourceName(myjson.optString("resourcename", ""));
                resourceEntity.setCommonType(myjson.optString("commontype", ""));
                resourceEntity.setHudongType(myjson.optString("hudongtype", ""));
                resourceEntity.setParid(myjson.optString("parid", ""));
                if (isChannel) {
                    resourceEntity.setChannelid(cateId);
                } else {
                    resourceEntity.setCateid(cateId);
                }
                resourceEntity.setHudongUrl(myjson.optString("hudongurl", ""));

                resourceEntity.setLightapptype(myjson.optString("lightapptype",""));
                resourceEntity.setLightappurl(myjson.optString("lightappurl",""));
                resourceEntity.setResourceType(myjson.optString("resourcetype",""));
                resourceEntity.setCateimgUrl(myjson.optString("cateimgurl",""));
                resourceEntity.setIslogin(myjson.optString("islogin",""));
                resourceEntity.setBannerid(myjson.optString("bannerid",""));
                resourceEntity.setOrderid(myjson.optInt("orderid",0));
                resourceEntity.setWeibotype(myjson.optString("weibotype",""));
                // Defaults to 1 when absent, while issearch defaults to 0.
                resourceEntity.setIscomment(myjson.optInt("iscomment",1));//是否允许评论
                resourceEntity.setIssearch(myjson.optInt("issearch",0));
                resourceEntity.setTime(myjson.optString("time",""));
                resourceEntity.setIsshowtopview(myjson.optString("isshowtopview", "0"));
                resourceEntity.setShowtype(myjson.optString("showtype", "0"));
                resourceEntity.setSpec(myjson.optString("spec", ""));
                list.add(resourceEntity);
            }
            columnEntity.setResource(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnEntity;
    }
}
