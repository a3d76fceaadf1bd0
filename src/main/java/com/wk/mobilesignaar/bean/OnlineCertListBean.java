/*
 * Holds a certificate-list query reply. Success is a boolean here rather than a status code, and
 * the list sits under data.certList. Each CertListBean keeps snake_case field names with matching
 * get and set methods.
 */
package com.wk.mobilesignaar.bean;

import java.util.List;

/**
 * CA证书列表查询应答
 */
public class OnlineCertListBean {
    /**
     * A primitive boolean, so it reads false when the reply omits it.
     */
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * certList stays null unless set, even when success is true.
         */
        private List<CertListBean> certList;

        public List<CertListBean> getCertList() {
            return certList;
        }

        public void setCertList(List<CertListBean> certList) {
            this.certList = certList;
        }

    }

    public static class CertListBean {
        private String cert_cn;
        private String user_cert_type;

        public String getCert_cn() {
            return cert_cn;
        }

        public void setCert_cn(String cert_cn) {
            this.cert_cn = cert_cn;
        }

        public String getUser_cert_type() {
            return user_cert_type;
        }

        public void setUser_cert_type(String user_cert_type) {
            this.user_cert_type = user_cert_type;
        }

    }

}
