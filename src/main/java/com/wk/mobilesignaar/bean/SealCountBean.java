/*
 * Holds a seal use-count reply with status, msg and data. data stays one String; nothing here
 * splits it or turns it into numbers.
 */
package com.wk.mobilesignaar.bean;

/**
 * 印章用章次数应答：data 为逗号分隔的次数
 */
public class SealCountBean {
    private int status;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
