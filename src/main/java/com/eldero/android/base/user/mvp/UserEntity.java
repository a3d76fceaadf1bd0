/*
 * Holds the logged-in user's profile as a Serializable record that xUtils maps to the table
 * "user", with one annotated column per field. Only loginname, username, usertype, cardid, mobile
 * and authlevel have getters here; the other profile fields are written through setters but never
 * read through this class.
 */
package com.eldero.android.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * description: 登录用户信息，本地只保存一条
 */
@Table(name = "user")
public class UserEntity implements Serializable {

    /**
     * The tid column is the table's id column (isId = true), and this class gives it no getter or
     * setter.
     */
    @Column(name = "tid", isId = true)
    private int id;
    /**
     * This is the login name returned with the profile; the credentials used to log in are kept
     * apart, encrypted, in preferences by UserLoginPresenter.
     */
    @Column(name = "loginname")
    private String loginname;
    @Column(name = "username")
    private String username;
    @Column(name = "email")
    private String email;
    @Column(name = "cardtype")
    private String cardtype;
    @Column(name = "cortype")
    private String cortype;
    @Column(name = "usertype")
    private String usertype;
    @Column(name = "code")
    private String code;
    @Column(name = "nation")
    private String nation;
    @Column(name = "cornumber")
    private String cornumber;
    @Column(name = "corname")
    private String corname;
    @Column(name = "cardid")
    private String cardid;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "authlevel")
    private String authlevel;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public void setCortype(String cortype) {
        this.cortype = cortype;
    }

    /**
     * UserLoginPresenter copies this value into the usermsg_03 preference after a quick real-name
     * login.
     */
    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setCornumber(String cornumber) {
        this.cornumber = cornumber;
    }

    public void setCorname(String corname) {
        this.corname = corname;
    }

    /**
     * UserRealLavelPresenter sends this value as the ID number, and getUsername as the real name,
     * in a quick real-name request.
     */
    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthlevel() {
        return authlevel;
    }

    public void setAuthlevel(String authlevel) {
        this.authlevel = authlevel;
    }
}
