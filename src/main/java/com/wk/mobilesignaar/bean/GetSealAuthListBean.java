/*
 * Holds the reply that lists seals authorized to the current user: status, msg, a total count and
 * a list of DataBean entries. Each entry holds one authorization's id, status, start and end
 * strings and company name, plus a nested SealBean that describes the seal. The classes have no
 * logic. total and data are set independently, so nothing here makes total equal data.size().
 */
package com.wk.mobilesignaar.bean;

import java.util.List;

/**
 * 授权给本人的印章列表
 */
public class GetSealAuthListBean {
    private int status;
    private String msg;
    /**
     * total is stored as received, not derived from the size of data.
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
         * This per-entry status is separate from the reply's top-level status.
         */
        private int status;
        /**
         * authStart and authEnd are raw strings; nothing here parses them or checks that start
         * comes before end.
         */
        private String authStart;
        private String authEnd;
        private String companyName;
        /**
         * seal is null unless set, so readers must check it before reading its fields.
         */
        private SealBean seal;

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

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public SealBean getSeal() {
            return seal;
        }

        public void setSeal(SealBean seal) {
            this.seal = seal;
        }

    }

    /**
     * Identifies a seal by id, name and sealSN, and refers to its image only through picPath; no
     * image data is stored.
     */
    public static class SealBean {
        private String id;
        private String sealName;
        private String sealSN;
        /**
         * picPath is a reference to the picture as a string, not decoded image bytes.
         */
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

        public String getSealSN() {
            return sealSN;
        }

        public void setSealSN(String sealSN) {
            this.sealSN = sealSN;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

    }

}
