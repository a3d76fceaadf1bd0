/*
 * Holds one column record that xUtils stores as a row of table "editapp" and that Android passes
 * between components as a Parcelable. Each field maps to a column through @Column, and the column
 * name often differs from the field name, for example id to "tid". The Parcel constructor and
 * writeToParcel move the same fields in the same order and with matching read and write types, so
 * an object survives a parcel round trip field for field. Most String fields start as "" and the
 * int flags start as 0, while time, spec, ismy and istop start as null.
 */
package com.eldero.android.base.column;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "editapp")
public class EditEntity implements Parcelable {

    /**
     * The only other constructor is protected and needs a Parcel, so this empty one is the way to
     * build a blank record in which the field defaults below apply.
     */
    public EditEntity() {
    }

    /**
     * isId marks "tid" as the primary key column, so this int is the row identity for updates and
     * deletes through xUtils.
     */
    @Column(isId = true, name = "tid")
    private int id;

    /**
     * The "" default only holds for objects built with the no-arg constructor; a setter call, a
     * database value or a parcel that carried null can still leave null here.
     */
    @Column(name = "resourceid")
    private String resourceId = "";

    @Column(name = "resourcename")
    private String resourceName = "";

    @Column(name = "resourcetype")
    private String resourceType = "";

    @Column(name = "commontype")
    private String commonType = "";

    @Column(name = "hudongtype")
    private String hudongType = "";

    @Column(name = "inventtype")
    private String inventtype = "";

    @Column(name = "hudongurl")
    private String hudongUrl = "";

    @Column(name = "lightapptype")
    private String lightapptype = "";

    @Column(name = "lightappurl")
    private String lightappurl = "";

    @Column(name = "showtype")
    private String showtype = "";

    @Column(name = "cateimgurl")
    private String cateimgUrl = "";

    @Column(name = "islogin")
    private String islogin = "";

    /**
     * An int column, so unlike the String fields it can never be null and reads back as 0 when
     * never set.
     */
    @Column(name = "orderid")
    private int orderid = 0;

    @Column(name = "bannerid")
    private String bannerid = "";

    @Column(name = "parid")
    private String parid = "";

    @Column(name = "channelid")
    private String channelid = "";

    @Column(name = "cateid")
    private String cateid = "";

    @Column(name = "weibotype")
    private String weibotype = "";      //-- 1 官方微信 2 第三方微信 3 官方微博 4 第三方微博
    @Column(name = "iscomment")
    private int iscomment = 0;          //-- 是否开启评论 0未开启 1开启

    @Column(name = "issearch")
    private int issearch = 0;           //-- 是否开启搜索 0未开启 1开启

    @Column(name = "isShow")
    private String isShow = "1";        //-隐藏栏目0隐藏  1 显示

    @Column(name = "isshowtopview")
    private String isshowtopview = "0";   //不显示topview 为0 否则为1

    /**
     * time, spec, ismy and istop have no default and stay null until set; Parcel.writeString
     * accepts null and readString gives it back as null, so a null passes through the parcel
     * intact.
     */
    @Column(name = "time")
    private String time;  //时间戳

    @Column(name = "spec")
    private String spec;  //是否为扩展栏目  1  不为null或者其他 为扩展栏目

    @Column(name = "ismy")
    private String ismy;  //1-首页（应用中心/公众号/搜索/我的），2-首页+技术部用户，3-首页+运营部用户

    @Column(name = "istop")
    private String istop;  //1为置顶 -1为不置顶

    /**
     * Reads must follow writeToParcel exactly: the four readInt calls for id, orderid, iscomment
     * and issearch sit at the same positions as their writeInt calls. Adding a field means
     * inserting it at the same position in both methods, or every later field is read from the
     * wrong slot.
     */
    protected EditEntity(Parcel in) {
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
        // istop is read before ismy, the reverse of their declaration order, because writeToParcel
        // writes them in that order.
        istop = in.readString();
        ismy = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the platform calls it to rebuild
     * EditEntity objects and arrays from a parcel.
     */
    public static final Creator<EditEntity> CREATOR = new Creator<EditEntity>() {
        @Override
        public EditEntity createFromParcel(Parcel in) {
            return new EditEntity(in);
        }

        @Override
        public EditEntity[] newArray(int size) {
            // The array comes back filled with nulls; the parcel code then fills in each element.
            return new EditEntity[size];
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

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so the output is the same however the parcel is written; the field order
     * here is the contract the Parcel constructor reads back.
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
        // istop goes before ismy here, and the Parcel constructor reads them in that same order.
        dest.writeString(istop);
        dest.writeString(ismy);
    }
}
