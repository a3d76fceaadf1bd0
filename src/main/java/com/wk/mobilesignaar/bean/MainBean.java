/*
 * Generic reply that holds only status and msg; status reads 0 when unset.
 */
package com.wk.mobilesignaar.bean;

/**
 * 通用应答：status 0 成功，msg 说明
 */
public class MainBean {
    private int status;
    private String msg;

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

}
