/*
 * Holds the reply that lists seal authorizations made by the user: status, msg, total and a list
 * of DataBean entries. Each entry has its own id, status and start and end strings. It links three
 * nested types: SealBean with id, name and picPath, ToUserBean with id and name, and
 * TSealDetailBean with id and useCount. The classes contain no logic, and any nested object can be
 * null when not set.
 */
package com.wk.mobilesignaar.bean;

import java.util.List;

/**
 * 我授权的印章列表
 */
public class MyAuthorizationBean {
    private int status;
    private String msg;
    /**
     * total is stored on its own and is not computed from data.
     */
    private int total;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * Per-entry status, separate from the reply's status field.
         */
        private int status;
        /**
         * Kept as raw strings with no date parsing or ordering check.
         */
        private String authStart;
        private String authEnd;
        private SealBean seal;
        private ToUserBean toUser;
        /**
         * Under JavaBeans naming, getTSealDetail and setTSealDetail describe a property called
         * TSealDetail, because its first two letters are upper case. Renaming the field or its
         * accessors can change which name a bean-based mapper uses.
         */
        private TSealDetailBean tSealDetail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAuthStart() {
            return authStart;
        }

        public void setAuthStart(String authStart) {
            this.authStart = authStart;
        }

        public String getAuthEnd() {
            return authEnd;
        }

        public void setAuthEnd(String authEnd) {
            this.authEnd = authEnd;
        }

        public SealBean getSeal() {
            return seal;
        }

        public void setSeal(SealBean seal) {
            this.seal = seal;
        }

        public ToUserBean getToUser() {
            return toUser;
        }

        public void setToUser(ToUserBean toUser) {
            this.toUser = toUser;
        }

        public TSealDetailBean getTSealDetail() {
            return tSealDetail;
        }

        public void setTSealDetail(TSealDetailBean tSealDetail) {
            this.tSealDetail = tSealDetail;
        }

    }

    /**
     * Seal summary with id, name and picture path; the image is referenced, not stored.
     */
    public static class SealBean {
        private String id;
        private String sealName;
        private String picPath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSealName() {
            return sealName;
        }

        public void setSealName(String sealName) {
            this.sealName = sealName;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

    }

    /**
     * Minimal user reference with just id and name.
     */
    public static class ToUserBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Usage detail that pairs an id with a use count.
     */
    public static class TSealDetailBean {
        private String id;
        /**
         * useCount is an int, so a missing value and a real zero both read as 0.
         */
        private int useCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getUseCount() {
            return useCount;
        }

        public void setUseCount(int useCount) {
            this.useCount = useCount;
        }

    }

}
