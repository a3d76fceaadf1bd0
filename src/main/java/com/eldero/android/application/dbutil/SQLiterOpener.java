/*
 * Creates and opens the "editapp_db" SQLite database at schema version 1, making the editapp table
 * that MydbDAO reads and writes.
 */
package com.eldero.android.application.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建
 */

public class SQLiterOpener extends SQLiteOpenHelper {
    private static final String DB_NAME = "editapp_db";
    public SQLiterOpener(Context context) {
        // onUpgrade does nothing, so raising this version number alone leaves an existing table
        // unchanged.
        super(context, DB_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" leaves an existing editapp table as it is. resourceid is the integer
        // primary key, so a second row with the same resourceid is rejected.
        db.execSQL("create table if not exists editapp (resourceid integer primary key ," +
                "resourcename text not null,cateimgurl text not null,lightappurl text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
