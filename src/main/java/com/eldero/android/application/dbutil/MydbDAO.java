/*
 * Runs single statements against the "editapp" table that SQLiterOpener creates, using resourceid
 * as the key for add, delete and update. Each method opens the database, runs one operation and
 * closes it, so no connection stays open between calls.
 */
package com.eldero.android.application.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作
 */

public class MydbDAO {
    /**
     * The helper creates the database file and table the first time a method asks it for a
     * database.
     */
    private SQLiterOpener mMyDBHelper;

    public MydbDAO(Context context) {
        mMyDBHelper = new SQLiterOpener(context);
    }

    /**
     * 添加栏目到数据库
     * @param resourceid
     * @param resourcename
     * @param cateimgurl
     * @param lightappurl
     */
    public long addDate(String resourceid,String resourcename,String cateimgurl,String lightappurl){
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("resourceid",resourceid);
        values.put("resourcename",resourcename);
        values.put("cateimgurl",cateimgurl);
        values.put("lightappurl",lightappurl);
        // Returns the new row id, or -1 if the insert fails. It fails, for example, when
        // resourceid already exists, because that column is the primary key, or when a text value
        // is null, because those columns are not null.
        long rowId =db.insert("editapp",null,values);
        db.close();
        return rowId;
    }

    /**
     * 删除指定栏目
     * @param resourceid
     */
    public int deleteDate(String resourceid){
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        // Returns how many rows were removed, 0 when no row has that resourceid.
        int deleted = db.delete("editapp", "resourceid=?", new String[]{resourceid});
        db.close();
        return deleted;
    }

    /**
     * 更新栏目信息
     * @param resourceid
     * @param resourcename
     * @param cateimgurl
     * @param lightappurl
     */
    public int updateData(String resourceid,String resourcename,String cateimgurl,String lightappurl){
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("resourcename",resourcename);
        values.put("cateimgurl",cateimgurl);
        values.put("lightappurl",lightappurl);
        // Changes only the three text columns of the matching row and returns how many rows
        // changed, 0 if resourceid is absent.
        int updated=db.update("editapp",values,"resourceid=?",new String[]{resourceid});
        db.close();
        return updated;
    }

    /**
     * 查询第一条记录的第一列
     */
    public String alterDate(){
        String resourceid=null;
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        // Queries all columns without ORDER BY, so SQLite decides which row comes first. Column 0
        // is resourceid, following the create statement. On a fresh cursor, moveToNext moves to
        // the first row; if the table is empty, the method returns null.
        Cursor cursor=db.query("editapp",null,null,null,null,null,null);
        if (cursor.moveToNext()){
            resourceid = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return resourceid;
    }
}
