/*
 * Opens the EXPLAIN database at version 1 and creates the CATE table on first open. On a version
 * change it drops and recreates the table, so every row is lost. Callers pass in the
 * SQLiteDatabase they got from this helper to insert or wipe rows.
 */
package com.torbevex.asal.hani.LocalDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperAsk extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    /**
     * c_id autoincrements, so each insert gets a fresh id; c_name and c_time are both TEXT.
     */
    public static final String CREATE_TABLE="CREATE TABLE "+DBContactAsk.TABLE_NAME+
            "(c_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            +DBContactAsk.c_name+" TEXT, "
            +DBContactAsk.c_time+" TEXT );";

    public static final String DROP_TABLE="DROP TABLE IF EXISTS "+DBContactAsk.TABLE_NAME;

    public DbHelperAsk(Context context) {
        super(context, DBContactAsk.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }


    public void SaveToLocalDB(String c_name, String c_time, SQLiteDatabase db){
        ContentValues contentValues=new ContentValues();
        contentValues.put(DBContactAsk.c_name,c_name);
        contentValues.put(DBContactAsk.c_time,c_time);
        db.insert(DBContactAsk.TABLE_NAME,null,contentValues);
    }

    public void DeletePreviousData(SQLiteDatabase db){

        // Removes every row but keeps the table, so AUTOINCREMENT ids keep counting from the last
        // one used.
        db.execSQL("DELETE FROM "+ DBContactAsk.TABLE_NAME);
    }

}
