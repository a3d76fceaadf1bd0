/*
 * Describes one column record, mapped by the xUtils annotations to rows of the "editapp" table,
 * with each field stored under the column name in its @Column. It is also Parcelable, so a record
 * can be flattened into a Parcel and rebuilt on the other side. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with the same int or String calls, and
 * CREATOR is how Android calls that constructor. Most String fields start as "", but isShow starts
 * as "1", isshowtopview as "0", and time, spec, istop and ismy start as null.
 */
package com.eldero.android.application.dbutil;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "editapp")
public class EditappEntity implements Parcelable {
    /**
     * The Java field is id but the column is tid; isId marks tid as the key column of the table.
     */
    @Column(isId = true,name = "tid")
    private int id;                     //id主键 自增
    @Column(name = "resourceid")
    private String resourceId = "";     //栏目id
    @Column(name = "resourcename")
    private String resourceName = "";   //栏目名称
    @Column(name = "resourcetype")
    private String resourceType = "";   //栏目类型
    @Column(name = "commontype")
    private String commonType = "";     //公用化类型
    @Column(name = "hudongtype")
    private String hudongType = "";     //互动类型
    @Column(name = "inventtype")
    private String inventtype = "";     //微调研类型
    @Column(name = "hudongurl")
    private String hudongUrl = "";      //互动栏目地址
    @Column(name = "lightapptype")
    private String lightapptype = ""; //轻应用类型
    @Column(name = "lightappurl")
    private String lightappurl = "";    //轻应用地址
    @Column(name = "showtype")
    private String showtype = "";    //显示样式（用于区分listgroup类型多张条带）
    @Column(name = "cateimgurl")
    private String cateimgUrl = "";     //栏目图标地址
    @Column(name = "islogin")
    private String islogin = "";        //是否登陆
    @Column(name = "orderid")
    private int orderid;                //自定义排序
    @Column(name = "bannerid")
    private String bannerid = "";       //模块图片信息
    @Column(name = "parid")
    private String parid = "";          //分组ID
    @Column(name = "channelid")
    private String channelid = "";      //频道ID
    @Column(name = "cateid")
    private String cateid = "";         //栏目ID
    @Column(name = "weibotype")
    private String weibotype = "";      //政务微博类型
    @Column(name = "iscomment")
    private int iscomment;      //是否评论
    @Column(name = "issearch")
    private int issearch;       //非0为可以搜索 0为不能搜索
    /**
     * The default "1" means a new entity counts as shown until set otherwise. The column name
     * keeps its capital S, unlike every other column here.
     */
    @Column(name = "isShow")
    private String isShow = "1";        //是否展示在应用首页
    /**
     * The default "0" means a new entity is not in the banner until set otherwise.
     */
    @Column(name = "isshowtopview")
    private String isshowtopview = "0";        //是否展示在应用首页Banner图
    /**
     * This field and the three after it have no initializer, so they start as null. writeString
     * accepts null and readString returns it, so a null value survives a parcel round trip.
     */
    @Column(name = "time")
    private String time;        //该栏目最后一条历史记录时间戳
    @Column(name = "spec")
    private String spec;        //该栏目专题的图片(非本地)
    @Column(name = "istop")
    private String istop;        //是否扩充专题(1-3,0不属于专题)
    @Column(name = "ismy")
    private String ismy;        //用户自定义添加（2）用户自定义删除（3）默认服务端（1）


    /**
     * Returns 0 because only ints and Strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 27 fields in declaration order: four ints (id, orderid, iscomment, issearch) and
     * 23 Strings. flags is ignored. The order here is the only thing the reader at the Parcel
     * constructor relies on. Adding, removing or moving one write without the matching read shifts
     * every later value, so a String would be read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeString(this.resourceType);
        dest.writeString(this.commonType);
        dest.writeString(this.hudongType);
        dest.writeString(this.inventtype);
        dest.writeString(this.hudongUrl);
        dest.writeString(this.lightapptype);
        dest.writeString(this.lightappurl);
        dest.writeString(this.showtype);
        dest.writeString(this.cateimgUrl);
        dest.writeString(this.islogin);
        // orderid is the 14th value and the second int; the read at the same position must also
        // use readInt.
        dest.writeInt(this.orderid);
        dest.writeString(this.bannerid);
        dest.writeString(this.parid);
        dest.writeString(this.channelid);
        dest.writeString(this.cateid);
        dest.writeString(this.weibotype);
        dest.writeInt(this.iscomment);
        dest.writeInt(this.issearch);
        dest.writeString(this.isShow);
        dest.writeString(this.isshowtopview);
        dest.writeString(this.time);
        dest.writeString(this.spec);
        dest.writeString(this.istop);
        dest.writeString(this.ismy);
    }

    /**
     * Leaves every field at its declared default, for example orderid 0, isShow "1" and time null.
     */
    public EditappEntity() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Each read overwrites
     * the field's declared default, so a field written as null comes back null, not "". The
     * constructor is protected, so code outside the package and its subclasses rebuilds instances
     * through CREATOR.
     */
    protected EditappEntity(Parcel in) {
        this.id = in.readInt();
        this.resourceId = in.readString();
        this.resourceName = in.readString();
        this.resourceType = in.readString();
        this.commonType = in.readString();
        this.hudongType = in.readString();
        this.inventtype = in.readString();
        this.hudongUrl = in.readString();
        this.lightapptype = in.readString();
        this.lightappurl = in.readString();
        this.showtype = in.readString();
        this.cateimgUrl = in.readString();
        this.islogin = in.readString();
        this.orderid = in.readInt();
        this.bannerid = in.readString();
        this.parid = in.readString();
        this.channelid = in.readString();
        this.cateid = in.readString();
        this.weibotype = in.readString();
        this.iscomment = in.readInt();
        this.issearch = in.readInt();
        this.isShow = in.readString();
        this.isshowtopview = in.readString();
        this.time = in.readString();
        this.spec = in.readString();
        this.istop = in.readString();
        this.ismy = in.readString();
    }
    /**
     * Android finds the rebuilding factory through this public static final field named CREATOR,
     * so the name and modifiers must stay as they are.
     */
    public static final Creator<EditappEntity> CREATOR = new Creator<EditappEntity>() {
        @Override
        public EditappEntity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the parcel must be positioned at the first
            // value that writeToParcel wrote.
            return new EditappEntity(source);
        }

        @Override
        public EditappEntity[] newArray(int size) {
            // Returns an array of size nulls, which the caller fills when a whole array of
            // entities is unparceled.
            return new EditappEntity[size];
        }
    };

    /**
     * The accessors below do no checks. A setter given null stores null, and writeToParcel then
     * writes that null as it is.
     */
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
