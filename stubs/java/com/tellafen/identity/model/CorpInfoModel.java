// Stand-in for the identity SDK's company-check model, handed to MoneyActivity.
package com.tellafen.identity.model;

import java.io.Serializable;

public class CorpInfoModel implements Serializable {
    private String secondVerifyCode;

    public String getSecondVerifyCode() {
        return secondVerifyCode;
    }

    public void setSecondVerifyCode(String secondVerifyCode) {
        this.secondVerifyCode = secondVerifyCode;
    }
}
