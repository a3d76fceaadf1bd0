/*
 * Holds one serviceNo string, with no validation.
 */
package com.wk.mobilesignaar.bean;

/**
 * 二维码内容：业务编号
 */
public class ServiceNoBean {
    private String serviceNo;

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

}
