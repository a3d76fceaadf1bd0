/*
 * Holds a reply whose data carries a sealhash string and an opType, next to the usual status and
 * msg.
 */
package com.wk.mobilesignaar.bean;

/**
 * 用印摘要
 */
public class GetSealHashBean {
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
         * sealhash is kept as the received string; this class does not decode or check it.
         */
        private String sealhash;
        /**
         * opType is a primitive int, so a missing value reads the same as 0.
         */
        private int opType;

        public String getSealhash() {
            return sealhash;
        }

        public void setSealhash(String sealhash) {
            this.sealhash = sealhash;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

    }

}
