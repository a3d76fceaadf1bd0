/*
 * Bean for a photo-gallery reply. The annotation makes xUtils build it with PhotoResponseParser
 * when a request asks for this type. pics starts as an empty ArrayList, so the parser can append
 * through getPics without creating a list first.
 */
package com.eldero.android.base.photobrowse.mvp;

import org.xutils.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 图集，由xUtils经PhotoResponseParser直接从接口返回解析
 */
@HttpResponse(parser = PhotoResponseParser.class)
public class PhotoEntity {
    private String titletext;
    private String downurl;
    /**
     * Non-null at construction, so a reply without pictures still yields an empty list. setPics
     * can replace it, including with null.
     */
    private List<PicsBean> pics = new ArrayList<>();

    public String getTitletext() {
        return titletext;
    }

    public void setTitletext(String titletext) {
        this.titletext = titletext;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    /**
     * Returns the live list, not a copy. The parser relies on this to add each picture.
     */
    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    /**
     * One picture in the gallery. The field names match the lower-case JSON keys the parser reads.
     */
    public static class PicsBean {
        private String picurl;
        private String titleid;
        private String titletext;
        private String titlesubtext;

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getTitleid() {
            return titleid;
        }

        public void setTitleid(String titleid) {
            this.titleid = titleid;
        }

        public String getTitletext() {
            return titletext;
        }

        public void setTitletext(String titletext) {
            this.titletext = titletext;
        }

        public String getTitlesubtext() {
            return titlesubtext;
        }

        public void setTitlesubtext(String titlesubtext) {
            this.titlesubtext = titlesubtext;
        }
    }
}
