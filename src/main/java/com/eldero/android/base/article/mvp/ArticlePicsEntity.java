/*
 * Bean for one picture in an article gallery: its URL, source, time and its own title fields.
 * Every field is a String and starts null until its setter runs.
 */
package com.eldero.android.base.article.mvp;

/**
 * description: 图集中的一张图片
 */
public class ArticlePicsEntity {
    /**
     * Stored as given. No URL check or completion happens here.
     */
    private String picUrl;
    private String source;
    private String time;
    private String titleId;
    private String titleSubText;
    private String titleText;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Raw text with no format conversion.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleSubText() {
        return titleSubText;
    }

    public void setTitleSubText(String titleSubText) {
        this.titleSubText = titleSubText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
