/*
 * A plain data holder that carries one random string through a getter and a setter.
 */
package com.pelverix.pdf.reader.beans;

/**
 * description: 签章服务器 getRandom.do 的应答
 */
public class SealRandomBean {
    private String randomString;

    public String getRandomString() {
        return randomString;
    }

    public void setRandomString(String randomString) {
        this.randomString = randomString;
    }
}
