/*
 * Turns a JSON response body into a ColumnEntity holding its flag and a list of resource rows. A
 * null, empty or "{}" body gives null; any other body yields an entity, and a parse error is
 * printed and leaves only the fields set before it.
 */
package com.eldero.android.base.column;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnResponseParser {

    /**
     * isChannel picks the field that receives cateId: channelid for channel requests, cateid for
     * category requests.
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

            // With no resource array the entity comes back with resource still null, which the
            // request methods report as a failure.
            JSONArray array = root.optJSONArray("resource");
            List <ColumnEntity.ResourceEntity> list = new ArrayList <>();
            if (array == null) {
                return columnEntity;
            }
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry makes item null, so the next call throws; the catch then
                // skips setResource, leaving resource null while the flag is kept.
                JSONObject item = array.optJSONObject(i);
                ColumnEntity.ResourceEntity resourceEntity = new ColumnEntity.ResourceEntity();
                resourceEntity.setResourceId(item.optString("resourceid", ""));
                resourceEntity.setInventtype(item.optString("inventtype", ""));
                resourceEntity.setResourceName(item.optString("resourcename", ""));
                resourceEntity.setCommonType(item.optString("commontype", ""));
                resourceEntity.setHudongType(item.optString("hudongtype", ""));
                resourceEntity.setParid(item.optString("parid", ""));
                if (isChannel) {
                    resourceEntity.setChannelid(cateId);
                } else {
                    resourceEntity.setCateid(cateId);
                }
                resourceEntity.setHudongUrl(item.optString("hudongurl", ""));

                resourceEntity.setLightapptype(item.optString("lightapptype",""));
                resourceEntity.setLightappurl(item.optString("lightappurl",""));
                resourceEntity.setResourceType(item.optString("resourcetype",""));
                resourceEntity.setCateimgUrl(item.optString("cateimgurl",""));
                resourceEntity.setIslogin(item.optString("islogin",""));
                resourceEntity.setBannerid(item.optString("bannerid",""));
                resourceEntity.setOrderid(item.optInt("orderid",0));
                resourceEntity.setWeibotype(item.optString("weibotype",""));
                resourceEntity.setIscomment(item.optInt("iscomment",1));//是否允许评论
                resourceEntity.setIssearch(item.optInt("issearch",0));
                resourceEntity.setTime(item.optString("time",""));
                resourceEntity.setIsshowtopview(item.optString("isshowtopview", "0"));
                resourceEntity.setShowtype(item.optString("showtype", "0"));
                resourceEntity.setSpec(item.optString("spec", ""));
                list.add(resourceEntity);
            }
            // The list is attached only after every item has parsed.
            columnEntity.setResource(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnEntity;
    }
}
