/*
 * Pairs a local seal with the authorization end and the company name from the server, plus a
 * selection flag that starts false.
 */
package com.wk.mobilesignaar.utils.check.model;

import com.quasadex.pdf.seal.IPDFSeal;

/**
 * 被授权的本地印章：本机印章 + 授权信息（有效期、授权单位）
 */
public class PDFSealModel {
    private IPDFSeal ipdfSeal;
    private String authEnd;
    private String companyName;
    /**
     * The only mutable field, used as selection state; the seal and the authorization details are
     * fixed at construction.
     */
    private boolean checked;

    public PDFSealModel(IPDFSeal ipdfSeal, String authEnd, String companyName) {
        this.ipdfSeal = ipdfSeal;
        this.authEnd = authEnd;
        this.companyName = companyName;
    }

    public IPDFSeal getIpdfSeal() {
        return ipdfSeal;
    }

    public String getAuthEnd() {
        return authEnd;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
