/*
 * Holds one user record from the device check response, filled by fastjson from the info array.
 * CaPresenter reads the first record's id and CN to reissue a certificate.
 */
package com.eldero.android.base.ca.mvp;

public class UserPojo {

    /**
     * Passed to reBind as the old certificate's record id.
     */
    private String id;
    private String name;
    /**
     * Passed to CertManager.doRegain as the certificate to reissue.
     */
    private String CN;
    private String signCert;
    private String phoneSN;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setPhoneSN(String phoneSN) {
        this.phoneSN = phoneSN;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getPhoneSN() {
        return phoneSN;
    }

    public String getName() {
        return name;
    }

    public String getCN() {
        return CN;
    }
}
