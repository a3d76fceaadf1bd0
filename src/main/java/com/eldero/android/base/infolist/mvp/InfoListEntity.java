/*
 * Holds one parsed list response: a wrapper with the flag, message and count, plus InfoEntity
 * items. The items serve three roles at once: rows of the xUtils "info" table, Parcelable values
 * passed between Android components, and the objects the view shows. The parser fills the items,
 * and the model saves and reads them by resourceid and mark. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.eldero.android.base.infolist.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class InfoListEntity {
	/**
	 * Taken from the response root, so every block of a reply holds the same value. The model
	 * stores the first block's flag in shared preferences under "infolist_"+resourceid and sends
	 * it with the next request for that resource.
	 */
	private String flag;
	/**
	 * Set only for a reply that carries a modecode. In that case info stays null, and that is how
	 * the model tells an error reply from a list.
	 */
	private String message;
	/**
	 * Kept as the raw string from the response; it is never converted to a number.
	 */
	private String infonum;
	/**
	 * Null for an error reply. For a list reply it holds that block's items and may be empty.
	 */
	private List<InfoEntity> info;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInfonum() {
		return infonum;
	}

	public void setInfonum(String infonum) {
		this.infonum = infonum;
	}

	public List<InfoEntity> getInfo() {
		return info;
	}

	public void setInfo(List<InfoEntity> info) {
		this.info = info;
	}

	@Table(name = "info")
	public static class InfoEntity implements Parcelable {
		/**
		 * tid is the table's id column. The parsers never set it, so a freshly parsed item has 0
		 * here until a stored row or a Parcel supplies a value.
		 */
		@Column(name = "tid", isId = true)
		private int id;
		@Column(name = "infoid")
		private String infoId;
		@Column(name = "resourceid")
		private String resourceId;
		@Column(name = "resourcename")
		private String resName;
		@Column(name = "infotitle")
		private String infotitle;
		@Column(name = "titlesubtext")
		private String titleSubtext;
		@Column(name = "subtitle")
		private String subTilte;
		@Column(name = "imageurl")
		private String imageurl;
		@Column(name = "source")
		private String source;
		@Column(name = "time")
		private String time;
		@Column(name = "url")
		private String url;
		@Column(name = "contenturl")
		private String contentUrl;
		@Column(name = "downurl")
		private String downUrl;
		/**
		 * The cache query sorts on topid before orderid, so items group by topid first and orderid
		 * only orders items within a group. It defaults to 0 when the key is absent.
		 */
		@Column(name = "topid")
		private int topId;
		@Column(name = "orderid")
		private int orderId;
		@Column(name = "poitype")
		private String poitype;
		@Column(name = "poiLocation")
		private String poiLocation;
		@Column(name = "address")
		private String address;
		@Column(name = "infotype")
		private String infoType;
		@Column(name = "listtype")
		private String listType;
		@Column(name = "ztid")
		private String ztid;
		@Column(name = "zname")
		private String zname;
		@Column(name = "commentcount")
		private int commentcount;
		/**
		 * The parsers default this to 1 when the key is absent, unlike commentcount, which
		 * defaults to 0.
		 */
		@Column(name = "iscomment")
		private int iscomment;
		@Column(name = "sendtime")
		private String sendtime;
		@Column(name = "collectiontime")
		private String collectionTime;
		/**
		 * List parsing sets "c". The model's cache query and its refresh delete both filter on
		 * mark = "c", so rows with another mark, or none, are neither read as cache nor cleared on
		 * refresh.
		 */
		@Column(name = "mark")
		private String mark;
		@Column(name = "tagid")
		private String tagid;
		@Column(name = "audiourl")
		private String audiourl;
		@Column(name = "audiotime")
		private String audiotime;
		@Column(name = "tagcolor")
		private String tagcolor;
		@Column(name = "tagname")
		private String tagname;
		private boolean isCollection;
		/**
		 * 是否被点击过的新闻，默认为false，如果被点击，改为true
		 */
		private boolean isRead = false;

		/** 是否正在播放视频 */
		public boolean isVideoShow = false;

		/**
		 * Needed by xUtils to build rows and used by both parsers; every field starts as null, 0
		 * or false.
		 */
		public InfoEntity() {
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
		 * reordering a field on one side only shifts every later value. Each boolean comes back
		 * from one byte, and any nonzero byte means true.
		 */
		protected InfoEntity(Parcel in) {
			id = in.readInt();
			infoId = in.readString();
			resourceId = in.readString();
			resName = in.readString();
			infotitle = in.readString();
			titleSubtext = in.readString();
			subTilte = in.readString();
			imageurl = in.readString();
			source = in.readString();
			time = in.readString();
			url = in.readString();
			contentUrl = in.readString();
			downUrl = in.readString();
			topId = in.readInt();
			orderId = in.readInt();
			poitype = in.readString();
			poiLocation = in.readString();
			address = in.readString();
			infoType = in.readString();
			listType = in.readString();
			ztid = in.readString();
			zname = in.readString();
			commentcount = in.readInt();
			iscomment = in.readInt();
			sendtime = in.readString();
			collectionTime = in.readString();
			mark = in.readString();
			tagid = in.readString();
			audiourl = in.readString();
			audiotime = in.readString();
			tagcolor = in.readString();
			tagname = in.readString();
			isRead = in.readByte() != 0;
			isCollection = in.readByte() != 0;
			isVideoShow = in.readByte() != 0;
		}

		public String getInfoId() {
			return infoId;
		}

		public void setInfoId(String infoId) {
			this.infoId = infoId;
		}

		public String getResourceId() {
			return resourceId;
		}

		public void setResourceId(String resourceId) {
			this.resourceId = resourceId;
		}

		public String getResName() {
			return resName;
		}

		public void setResName(String resName) {
			this.resName = resName;
		}

		public String getTagid() {
			return tagid;
		}

		public void setTagid(String tagid) {
			this.tagid = tagid;
		}

		public String getInfotitle() {
			return infotitle;
		}

		public void setInfotitle(String infotitle) {
			this.infotitle = infotitle;
		}

		public String getTitleSubtext() {
			return titleSubtext;
		}

		public void setTitleSubtext(String titleSubtext) {
			this.titleSubtext = titleSubtext;
		}

		/**
		 * Only the detail parser fills this; list items leave it null.
		 */
		public String getSubTilte() {
			return subTilte;
		}

		public void setSubTilte(String subTilte) {
			this.subTilte = subTilte;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSendtime() {
			return sendtime;
		}

		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}

		public String getCollectionTime() {
			return collectionTime;
		}

		public void setCollectionTime(String collectionTime) {
			this.collectionTime = collectionTime;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContentUrl() {
			return contentUrl;
		}

		public void setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
		}

		public String getDownUrl() {
			return downUrl;
		}

		public void setDownUrl(String downUrl) {
			this.downUrl = downUrl;
		}

		public int getTopId() {
			return topId;
		}

		public void setTopId(int topId) {
			this.topId = topId;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getPoitype() {
			return poitype;
		}

		public void setPoitype(String poitype) {
			this.poitype = poitype;
		}

		public String getPoiLocation() {
			return poiLocation;
		}

		public void setPoiLocation(String poiLocation) {
			this.poiLocation = poiLocation;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getInfoType() {
			return infoType;
		}

		public void setInfoType(String infoType) {
			this.infoType = infoType;
		}

		public String getListType() {
			return listType;
		}

		public void setListType(String listType) {
			this.listType = listType;
		}

		public String getZtid() {
			return ztid;
		}

		public void setZtid(String ztid) {
			this.ztid = ztid;
		}

		public String getZname() {
			return zname;
		}

		public void setZname(String zname) {
			this.zname = zname;
		}

		public int getCommentcount() {
			return commentcount;
		}

		public void setCommentcount(int commentcount) {
			this.commentcount = commentcount;
		}

		public int getIscomment() {
			return iscomment;
		}

		public void setIscomment(int iscomment) {
			this.iscomment = iscomment;
		}

		public boolean isRead() {
			return isRead;
		}

		public void setRead(boolean isRead) {
			this.isRead = isRead;
		}

		public boolean isCollection() {
			return isCollection;
		}

		public void setCollection(boolean isCollection) {
			this.isCollection = isCollection;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public String getMark() {
			return this.mark;
		}

		public String getAudiourl() {
			return audiourl;
		}

		public void setAudiourl(String audiourl) {
			this.audiourl = audiourl;
		}

		public String getAudiotime() {
			return audiotime;
		}

		public void setAudiotime(String audiotime) {
			this.audiotime = audiotime;
		}

		public String getTagcolor() {
			return tagcolor;
		}

		public void setTagcolor(String tagcolor) {
			this.tagcolor = tagcolor;
		}

		public String getTagname() {
			return tagname;
		}

		public void setTagname(String tagname) {
			this.tagname = tagname;
		}

		/**
		 * Same effect as setRead; both names write isRead.
		 */
		public void setIsRead(boolean b) {
			this.isRead = b;
		}

		/**
		 * Same effect as setCollection; both names write isCollection.
		 */
		public void setIsCollection(boolean b) {
			this.isCollection = b;
		}

		public boolean isVideoShow() {
			return isVideoShow;
		}

		public void setIsVideoShow(boolean b) {
			this.isVideoShow = b;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(infoId);
			dest.writeString(resourceId);
			dest.writeString(resName);
			dest.writeString(infotitle);
			dest.writeString(titleSubtext);
			dest.writeString(subTilte);
			dest.writeString(imageurl);
			dest.writeString(source);
			dest.writeString(time);
			dest.writeString(url);
			dest.writeString(contentUrl);
			dest.writeString(downUrl);
			dest.writeInt(topId);
			dest.writeInt(orderId);
			dest.writeString(poitype);
			dest.writeString(poiLocation);
			dest.writeString(address);
			dest.writeString(infoType);
			dest.writeString(listType);
			dest.writeString(ztid);
			dest.writeString(zname);
			dest.writeInt(commentcount);
			dest.writeInt(iscomment);
			dest.writeString(sendtime);
			dest.writeString(collectionTime);
			dest.writeString(mark);
			dest.writeString(tagid);
			dest.writeString(audiourl);
			dest.writeString(audiotime);
			dest.writeString(tagcolor);
			dest.writeString(tagname);
			dest.writeByte((byte) (isRead ? 1 : 0));
			dest.writeByte((byte) (isCollection ? 1 : 0));
			dest.writeByte((byte) (isVideoShow ? 1 : 0));
		}

		/**
		 * Android's Parcelable machinery looks this static field up by name to rebuild items.
		 * createFromParcel delegates to the Parcel constructor, and newArray makes typed arrays of
		 * the requested size.
		 */
		public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
			@Override
			public InfoEntity createFromParcel(Parcel in) {
				return new InfoEntity(in);
			}

			@Override
			public InfoEntity[] newArray(int size) {
				return new InfoEntity[size];
			}
		};
	}
}
