/*
 * Opens the local SQLite database chargingbar at schema version 1. On first creation it builds two
 * tables with identical columns: an integer id and a title of up to 50 characters. Private helpers
 * read every row of either table as a cursor, or insert one id and title pair.
 */
package com.obmetra.www.obmetra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "chargingbar";
    private static final int VERSION = 1;

    private static final String CAR_TABLE_NAME="cartype";
    private static final String CHARGE_TABLE_NAME="chargetype";
    private static final String CARTYPE_ID = "id";
    private static final String CARTYPE_TITLE = "title";



    /**
     * Whatever name is passed, the helper opens DATABASE_NAME. The other two constructors chain
     * here, and the two-argument one also fixes the version to VERSION.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, version);
    }

    public DBHelper(Context context, String name) {
        this(context, DATABASE_NAME, VERSION);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not yet exist. Neither table has a primary key or
        // a unique constraint, so repeated ids are stored as separate rows.
        String sql = "create table "+CAR_TABLE_NAME + "(" +CARTYPE_ID+ " integer ," + CARTYPE_TITLE + " varchar(50))";
        sqLiteDatabase.execSQL(sql);
        sql = "create table "+CHARGE_TABLE_NAME+"("+CARTYPE_ID+" integer ,"+CARTYPE_TITLE+" varchar(50))";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        //每次成功打开数据库后首先被执行
    }

    private Cursor carSelect(){
        SQLiteDatabase db=getReadableDatabase();
        // Null arguments select all columns and all rows. The caller receives the open cursor and
        // is responsible for closing it.
        Cursor cursor=db.query(CAR_TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    private long carInsert(String title, Integer id){
        SQLiteDatabase db=getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(CARTYPE_ID,id);
        values.put(CARTYPE_TITLE, title);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long row=db.insert(CAR_TABLE_NAME, null, values);
        return  row;
    }

    private Cursor chargeSelect(){
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor=db.query(CHARGE_TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    private long chargeInsert(String title, Integer id){
        SQLiteDatabase db=getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(CARTYPE_ID,id);
        values.put(CARTYPE_TITLE, title);
        // Same behaviour as carInsert, but against the chargetype table.
        long row=db.insert(CHARGE_TABLE_NAME, null, values);
        return  row;
    }

}
