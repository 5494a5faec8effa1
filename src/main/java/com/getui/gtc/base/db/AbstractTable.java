package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** One table of an AbstractDb: created by createSql(), read and written by name. */
public abstract class AbstractTable {
    private SQLiteOpenHelper helper;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads whatever the table keeps in memory; called once the table is attached. */
    protected void initCache() {
    }

    final void attach(SQLiteOpenHelper h) {
        helper = h;
        initCache();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }

    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        }
    }
}
