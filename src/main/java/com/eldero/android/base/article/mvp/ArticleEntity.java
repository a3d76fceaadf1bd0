/*
 * Plain bean for one article returned by the server. Every scalar field is a String, including
 * counts and times, so callers must parse them. No field is initialised: each stays null until its
 * setter runs. The getters return the stored objects as they are.
 */
package com.eldero.android.base.article.mvp;

import java.util.ArrayList;

/**
 * description: 文章正文；服务端返回modecode时只有message
 */
public class ArticleEntity {
    private String titleId;
    private String title;
    private String subtitle;
    /**
     * Kept as raw text. No format is checked or converted here.
     */
    private String time;
    private String source;
    private String content;
    private String titleSubText;
    private String url;
    private String downUrl;
    /**
     * Held as a string even though it is a count. Turning it into a number is up to the reader,
     * and that can fail on non-numeric text.
     */
    private String commentnum;
    /**
     * Same as commentnum: stored as text, and parsing is left to callers.
     */
    private String readnum;
    /**
     * poitype, poiLocation and address are stored as given. This class neither checks nor combines
     * them.
     */
    private String poitype;
    private String poiLocation;
    private String address;
    private String message;
    /**
     * Null until setPicsList runs. Callers iterating it must handle null.
     */
    private ArrayList<ArticlePicsEntity> picsList;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleSubText() {
        return titleSubText;
    }

    public void setTitleSubText(String titleSubText) {
        this.titleSubText = titleSubText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the held list itself, so adding or removing items through it changes this entity.
     */
    public ArrayList<ArticlePicsEntity> getPicsList() {
        return picsList;
    }

    /**
     * Stores the given list by reference. Passing null makes getPicsList return null.
     */
    public void setPicsList(ArrayList<ArticlePicsEntity> picsList) {
        this.picsList = picsList;
    }
}
