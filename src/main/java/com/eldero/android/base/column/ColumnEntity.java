/*
 * Holds one parsed column response: a version flag plus a list of resource rows. ResourceEntity is
 * both an xUtils row of the "resource" table and a Parcelable, so the same object can be saved by
 * ColumnModel and passed between Android components. ColumnResponseParser fills it from JSON, and
 * ColumnModel saves the list and queries it back by parid, channelid, cateid, inventtype, spec or
 * resourcename, with each query ordered by orderid. Parcel reading and writing walk the fields in
 * one fixed order that both sides must share.
 */
package com.eldero.android.base.column;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//栏目
public class ColumnEntity {
    /**
     * Version marker from the response; ColumnModel compares it with the flag saved in preferences
     * to decide whether to rewrite the cached rows. The parser sets it to "" when the JSON has no
     * flag, and leaves it null only when the body fails to parse as JSON.
     */
    private String flag;
    /**
     * Null when the response has no resource array or an item fails to parse; requestCates then
     * reports a failure, and requestAllcol does too when the flag has changed.
     */
    private List<ResourceEntity> resource;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ResourceEntity> getResource() {
        return resource;
    }

    public void setResource(List<ResourceEntity> resource) {
        this.resource = resource;
    }

    @Table(name = "resource")
    public static class ResourceEntity implements Parcelable {
        /**
         * Primary key of the table; ColumnResponseParser never sets it, so freshly parsed rows
         * carry 0 here.
         */
        @Column(name = "tid", isId = true)
        private int id;
        /**
         * Most String fields start as "" so a row built with the no-argument constructor has empty
         * text rather than null; time, spec, istop and ismy have no initializer and start null.
         */
        @Column(name = "resourceid")
        private String resourceId="";
        @Column(name = "resourcename")
        private String resourceName="";
        @Column(name = "resourcetype")
        private String resourceType="";
        @Column(name = "commontype")
        private String commonType="";
        @Column(name = "hudongtype")
        private String hudongType="";
        /**
         * One of the filters used by the getColumnList overloads that take an inventtype.
         */
        @Column(name = "inventtype")
        private String inventtype="";
        @Column(name = "hudongurl")
        private String hudongUrl="";
        @Column(name = "lightapptype")
        private String lightapptype="";
        @Column(name = "lightappurl")
        private String lightappurl="";
        @Column(name = "showtype")
        private String showtype="";

        @Column(name = "cateimgurl")
        private String cateimgUrl="";
        @Column(name = "islogin")
        private String islogin="";
        /**
         * Sort key: each ColumnModel query over this table orders its rows by this column. The
         * parser falls back to 0 when the JSON lacks it, so all such rows share one sort value.
         */
        @Column(name = "orderid")
        private int orderid;
        @Column(name = "bannerid")
        private String bannerid="";

        /**
         * Parent id; most ColumnModel lookups select by this column, and getSiteColumn matches its
         * channelid argument against it.
         */
        @Column(name = "parid")
        private String parid="";
        /**
         * Set by the parser only for channel responses (isChannel true), from the requested id
         * rather than the JSON; requestAllcol deletes and replaces rows by this column.
         */
        @Column(name = "channelid")
        private String channelid="";
        /**
         * Counterpart of channelid for category responses: filled from the requested category id
         * when isChannel is false and used as the key requestCates deletes by. A parsed row gets
         * one of the two, the other staying "".
         */
        @Column(name = "cateid")
        private String cateid="";
        @Column(name = "weibotype")
        private String weibotype="";
        /**
         * The parser defaults this to 1 when absent, unlike issearch, which defaults to 0.
         */
        @Column(name = "iscomment")
        private int iscomment;
        @Column(name = "issearch")
        private int issearch;

        /**
         * Defaults to "1"; the parser never sets it, so parsed rows keep this value unless a
         * caller changes it.
         */
        @Column(name = "isShow")
        private String isShow="1";
        @Column(name = "time")
        private String time;

        /**
         * Starts as "0" here and the parser also falls back to "0", so an absent key and a
         * default-built row agree.
         */
        @Column(name = "isshowtopview")
        private String isshowtopview="0";

        /**
         * getFristClass selects rows whose spec is the literal "tj"; the parser stores "" when the
         * JSON omits it.
         */
        @Column(name = "spec")
        private String spec;
        /**
         * Neither istop nor ismy is filled by the parser, so both stay null on parsed rows.
         */
        @Column(name = "istop")
        private String istop;
        @Column(name = "ismy")
        private String ismy;

        /**
         * Used by ColumnResponseParser; every field keeps its declared default until a setter
         * runs.
         */
        public ResourceEntity(){

        }

        /**
         * Reads values in exactly the order writeToParcel writes them, including isShow,
         * isshowtopview and then time, which differs from the declaration order. A new field must
         * go in at the same position in both methods, or every later value lands in the wrong
         * field. A null written with writeString comes back null, so the "" defaults do not
         * survive a round trip of a null field.
         */
        protected ResourceEntity(Parcel in) {
            id = in.readInt();
            resourceId = in.readString();
            resourceName = in.readString();
            resourceType = in.readString();
            commonType = in.readString();
            hudongType = in.readString();
            inventtype = in.readString();
            hudongUrl = in.readString();
            lightapptype = in.readString();
            lightappurl = in.readString();
            showtype = in.readString();
            cateimgUrl = in.readString();
            islogin = in.readString();
            orderid = in.readInt();
            bannerid = in.readString();
            parid = in.readString();
            channelid = in.readString();
            cateid = in.readString();
            weibotype = in.readString();
            iscomment = in.readInt();
            issearch = in.readInt();
            isShow = in.readString();
            isshowtopview = in.readString();
            time = in.readString();
            spec = in.readString();
            istop = in.readString();
            ismy = in.readString();
        }

        /**
         * Counterpart of the Parcel constructor: 27 values, four of them ints (id, orderid,
         * iscomment, issearch), which must stay in step with the reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(resourceId);
            dest.writeString(resourceName);
            dest.writeString(resourceType);
            dest.writeString(commonType);
            dest.writeString(hudongType);
            dest.writeString(inventtype);
            dest.writeString(hudongUrl);
            dest.writeString(lightapptype);
            dest.writeString(lightappurl);
            dest.writeString(showtype);
            dest.writeString(cateimgUrl);
            dest.writeString(islogin);
            dest.writeInt(orderid);
            dest.writeString(bannerid);
            dest.writeString(parid);
            dest.writeString(channelid);
            dest.writeString(cateid);
            dest.writeString(weibotype);
            dest.writeInt(iscomment);
            dest.writeInt(issearch);
            dest.writeString(isShow);
            dest.writeString(isshowtopview);
            dest.writeString(time);
            dest.writeString(spec);
            dest.writeString(istop);
            dest.writeString(ismy);
        }

        /**
         * No file descriptors are written, so there are no special contents to report.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this static CREATOR to rebuild single objects and arrays from a parcel;
         * single objects go through the Parcel constructor.
         */
        public static final Creator<ResourceEntity> CREATOR = new Creator<ResourceEntity>() {
            @Override
            public ResourceEntity createFromParcel(Parcel in) {
                return new ResourceEntity(in);
            }

            @Override
            public ResourceEntity[] newArray(int size) {
                return new ResourceEntity[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getCommonType() {
            return commonType;
        }

        public void setCommonType(String commonType) {
            this.commonType = commonType;
        }

        public String getHudongType() {
            return hudongType;
        }

        public void setHudongType(String hudongType) {
            this.hudongType = hudongType;
        }


        public String getHudongUrl() {
            return hudongUrl;
        }

        public void setHudongUrl(String hudongUrl) {
            this.hudongUrl = hudongUrl;
        }

        public String getLightapptype() {
            return lightapptype;
        }

        public void setLightapptype(String lightapptype) {
            this.lightapptype = lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public String getShowtype() {
            return showtype;
        }

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }


        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getCateimgUrl() {
            return cateimgUrl;
        }

        public void setCateimgUrl(String cateimgUrl) {
            this.cateimgUrl = cateimgUrl;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getParid() {
            return parid;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public int getIscomment() {
            return iscomment;
        }

        public void setIscomment(int iscomment) {
            this.iscomment = iscomment;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getIsshowtopview() {
            return isshowtopview;
        }

        public void setIsshowtopview(String isshowtopview) {
            this.isshowtopview = isshowtopview;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getIstop() {
            return istop;
        }

        public void setIstop(String istop) {
            this.istop = istop;
        }

        public String getIsmy() {
            return ismy;
        }

        public void setIsmy(String ismy) {
            this.ismy = ismy;
        }
    }
}
