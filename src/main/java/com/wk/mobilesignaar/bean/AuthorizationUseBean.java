/*
 * Data holder for a seal-usage reply: status and msg, plus a list of DataBean records. Each record
 * has a file name, a creation date, a log id and a nested UserBean. The classes have only getters
 * and setters, with no checks, so any object field can be null.
 */
package com.wk.mobilesignaar.bean;

import java.util.List;

/**
 * 印章用章记录
 */
public class AuthorizationUseBean {
    /**
     * status is a primitive int, so it reads 0 when never set.
     */
    private int status;
    private String msg;
    /**
     * data stays null unless set; nothing here puts in an empty list.
     */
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One usage record; AuthorizationUseAdapter shows its sealFileName, its user's name and its
     * createDate on each row.
     */
    public static class DataBean {
        private String id;
        private String sealFileName;
        /**
         * createDate is kept as a string and shown as it is, with no parsing.
         */
        private String createDate;
        private String fileBankLogId;
        /**
         * user may be null; the adapter checks for that before reading the name.
         */
        private UserBean user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSealFileName() {
            return sealFileName;
        }

        public void setSealFileName(String sealFileName) {
            this.sealFileName = sealFileName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFileBankLogId() {
            return fileBankLogId;
        }

        public void setFileBankLogId(String fileBankLogId) {
            this.fileBankLogId = fileBankLogId;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

    }

    public static class UserBean {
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

}
