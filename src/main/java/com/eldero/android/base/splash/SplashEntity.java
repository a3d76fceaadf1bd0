/*
 * Bean for the splash reply, built by SplashResponseParser through the class annotation. The
 * nested PicsBean is both part of the reply and an xUtils database row in the splashpics table.
 * The same objects can therefore be stored after parsing.
 */
package com.eldero.android.base.splash;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * description: 启动页，由SplashResponseParser解析
 * flag与本地保存的splash_flag不同时，pics替换本地PicsBean表
 */
@HttpResponse(parser = SplashResponseParser.class)
public class SplashEntity {
    private String flag;
    private String logintype;
    private String overall;
    /**
     * No default value, so this stays null unless the parser sets it.
     */
    private List<PicsBean> pics;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    /**
     * 启动页图片，保存在splashpics表
     */
    @Table(name = "splashpics")
    public static class PicsBean {
        /**
         * Mapped to column tid and marked as the table's id column, so xUtils uses it as the row
         * key.
         */
        @Column(name = "tid", isId = true)
        private int id;
        /**
         * pic, text and link are stored as plain text columns whose names match the fields.
         */
        @Column(name = "pic")
        private String pic;
        @Column(name = "text")
        private String text;
        @Column(name = "link")
        private String link;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
