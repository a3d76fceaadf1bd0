/*
 * Holds a scanned-business detail reply: status, msg and a DataBean with key strings, an operation
 * type, an app name and several payload strings. Every payload stays a raw String. This class does
 * no decoding, parsing or splitting, and checks none of its fields.
 */
package com.wk.mobilesignaar.bean;

/**
 * 扫码业务详情
 */
public class GetUnSignBean {
    private int status;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * skey and nkey are carried as plain strings, with no format check.
         */
        private String skey;
        private String nkey;
        /**
         * opType reads 0 when the reply omits it.
         */
        private int opType;
        private String appName;
        private String originalB64;
        private String userId;
        /**
         * pdfJson is kept as text; it is not parsed into objects here.
         */
        private String pdfJson;
        private String signCert;
        /**
         * Held as one String rather than a collection; nothing here splits it.
         */
        private String sealImgB64Array;

        public String getSkey() {
            return skey;
        }

        public void setSkey(String skey) {
            this.skey = skey;
        }

        public String getNkey() {
            return nkey;
        }

        public void setNkey(String nkey) {
            this.nkey = nkey;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getOriginalB64() {
            return originalB64;
        }

        public void setOriginalB64(String originalB64) {
            this.originalB64 = originalB64;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPdfJson() {
            return pdfJson;
        }

        public void setPdfJson(String pdfJson) {
            this.pdfJson = pdfJson;
        }

        public String getSignCert() {
            return signCert;
        }

        public void setSignCert(String signCert) {
            this.signCert = signCert;
        }

        public String getSealImgB64Array() {
            return sealImgB64Array;
        }

        public void setSealImgB64Array(String sealImgB64Array) {
            this.sealImgB64Array = sealImgB64Array;
        }

    }

}
