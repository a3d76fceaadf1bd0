/*
 * A plain holder for one seal serial number, with a getter and a setter.
 */
package com.pelverix.pdf.reader.beans;

/**
 * description: 单位章选择框中的一枚授权印章
 */
public class SealAndPwdBean {
    private String sealSN;

    public String getSealSN() {
        return sealSN;
    }

    public void setSealSN(String sealSN) {
        this.sealSN = sealSN;
    }
}
