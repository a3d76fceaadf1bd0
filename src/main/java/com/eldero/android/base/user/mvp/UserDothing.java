/*
 * Holds one to-do record that is serializable and mapped by xUtils annotations to table
 * userdothing, with column tid as its identity. The adapters match dothingname against an entry's
 * resource name and treat a record as shown only when donthingtitle is non-empty; dothingtime is
 * displayed as-is.
 */
package com.eldero.android.base.user.mvp;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "userdothing")
public class UserDothing implements Serializable{
    //待办id
    @Column(name = "tid", isId = true)
    private int id;
    //来源key
    @Column(name = "dothingname")
    private String dothingname;
    //时间
    @Column(name = "dothingtime")
    private String dothingtime;
    //待办标题
    @Column(name = "donthingtitle")
    private String donthingtitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDothingname() {
        return dothingname;
    }

    public void setDothingname(String dothingname) {
        this.dothingname = dothingname;
    }

    public String getDothingtime() {
        return dothingtime;
    }

    public void setDothingtime(String dothingtime) {
        this.dothingtime = dothingtime;
    }

    public String getDonthingtitle() {
        return donthingtitle;
    }

    public void setDonthingtitle(String donthingtitle) {
        this.donthingtitle = donthingtitle;
    }
}
