/*
 * Holds the home-screen channel reply and the channel rows. The same ChannelsBean class is filled
 * three ways: from the HTTP reply, from the "channels" database table, and from a Parcel.
 * IndexFrameModel compares the reply's flag with a stored value to decide whether the table is
 * rewritten. Each bean is saved as one row and handed to the view as a list. The Parcel write and
 * read sequences must list the fields in the same order.
 */
package com.eldero.android.base.indexFrame.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * IndexFrameResponseParser turns each network reply into this object through xUtils' HttpResponse
 * annotation.
 */
@HttpResponse(parser = IndexFrameResponseParser.class)
public class IndexFrameEntity {
    private String logoicon;
    private String flag;
    private String bgcolor;
    /**
     * IndexFrameModel hands this list both to saveOrUpdate and to the view callback.
     */
    private List<ChannelsBean> channels;

    public String getLogoicon() {
        return logoicon;
    }

    public void setLogoicon(String logoicon) {
        this.logoicon = logoicon;
    }

    /**
     * Compared by IndexFrameModel with the stored "first_flag" value; a null flag makes the model
     * skip the update entirely.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    /**
     * Each instance maps to one row of the "channels" table. The model deletes all rows before
     * saving a new list, so the table always mirrors the last accepted reply.
     */
    @Table(name = "channels")
    public static class ChannelsBean implements Parcelable {

        /**
         * Primary key. A saveOrUpdate with a repeated id writes to the same row, so a reply
         * listing id "5" twice leaves one row holding the later values.
         */
        @Column(name = "id", isId = true)
        private String id;
        @Column(name = "havenew")
        private String havenew;
        @Column(name = "channeltype")
        private String channeltype;
        @Column(name = "firstpic")
        private String firstpic;
        /**
         * For the channel at index 1, this is the text shown in the home screen's bottom bar.
         */
        @Column(name = "name")
        private String name;
        @Column(name = "orderid")
        private String orderid;
        @Column(name = "coltype")
        private String coltype;
        @Column(name = "type")
        private String type;
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "hudongtype")
        private String hudongtype;
        @Column(name = "hudongurl")
        private String hudongurl;
        @Column(name = "inventtype")
        private String inventtype;
        @Column(name = "hudongname")
        private String hudongname;
        @Column(name = "remark")
        private String remark;
        @Column(name = "cateimgurl")
        private String cateimgurl;
        @Column(name = "lightappurl")
        private String lightappurl;
        @Column(name = "issearch")
        private String issearch;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "weibotype")
        private String weibotype;
        @Column(name = "commontype")
        private String commontype;

        /**
         * The home screen uses channel 0's id to build its fragment and channel 1's id for the
         * user page and a stored preference.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHavenew() {
            return havenew;
        }

        public void setHavenew(String havenew) {
            this.havenew = havenew;
        }

        public String getChanneltype() {
            return channeltype;
        }

        public void setChanneltype(String channeltype) {
            this.channeltype = channeltype;
        }

        public String getFirstpic() {
            return firstpic;
        }

        public void setFirstpic(String firstpic) {
            this.firstpic = firstpic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getColtype() {
            return coltype;
        }

        public void setColtype(String coltype) {
            this.coltype = coltype;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public void setHudongtype(String hudongtype) {
            this.hudongtype = hudongtype;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public void setHudongurl(String hudongurl) {
            this.hudongurl = hudongurl;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public String getHudongname() {
            return hudongname;
        }

        public void setHudongname(String hudongname) {
            this.hudongname = hudongname;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCateimgurl() {
            return cateimgurl;
        }

        public void setCateimgurl(String cateimgurl) {
            this.cateimgurl = cateimgurl;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getIssearch() {
            return issearch;
        }

        public void setIssearch(String issearch) {
            this.issearch = issearch;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public String getCommontype() {
            return commontype;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twenty fields as strings in declaration order. The Parcel constructor reads
         * them back in the same order, so a new field needs a matching line in both places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.havenew);
            dest.writeString(this.channeltype);
            dest.writeString(this.firstpic);
            dest.writeString(this.name);
            dest.writeString(this.orderid);
            dest.writeString(this.coltype);
            dest.writeString(this.type);
            dest.writeString(this.islogin);
            dest.writeString(this.hudongtype);
            dest.writeString(this.hudongurl);
            dest.writeString(this.inventtype);
            dest.writeString(this.hudongname);
            dest.writeString(this.remark);
            dest.writeString(this.cateimgurl);
            dest.writeString(this.lightappurl);
            dest.writeString(this.issearch);
            dest.writeString(this.bannerid);
            dest.writeString(this.weibotype);
            dest.writeString(this.commontype);
        }

        /**
         * Declaring the Parcel constructor would otherwise remove the implicit no-argument one;
         * plain construction and row mapping use this instead.
         */
        public ChannelsBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
         * later value into the wrong field.
         */
        protected ChannelsBean(Parcel in) {
            this.id = in.readString();
            this.havenew = in.readString();
            this.channeltype = in.readString();
            this.firstpic = in.readString();
            this.name = in.readString();
            this.orderid = in.readString();
            this.coltype = in.readString();
            this.type = in.readString();
            this.islogin = in.readString();
            this.hudongtype = in.readString();
            this.hudongurl = in.readString();
            this.inventtype = in.readString();
            this.hudongname = in.readString();
            this.remark = in.readString();
            this.cateimgurl = in.readString();
            this.lightappurl = in.readString();
            this.issearch = in.readString();
            this.bannerid = in.readString();
            this.weibotype = in.readString();
            this.commontype = in.readString();
        }

        /**
         * Required by Parcelable to rebuild beans; newArray returns an array of the given size
         * with every slot null.
         */
        public static final Creator<ChannelsBean> CREATOR = new Creator<ChannelsBean>() {
            @Override
            public ChannelsBean createFromParcel(Parcel source) {
                return new ChannelsBean(source);
            }

            @Override
            public ChannelsBean[] newArray(int size) {
                return new ChannelsBean[size];
            }
        };
    }
}
