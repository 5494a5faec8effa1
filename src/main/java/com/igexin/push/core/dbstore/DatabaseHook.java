package com.igexin.push.core.dbstore;

import android.database.sqlite.SQLiteDatabase;

/** A store that keeps its data in the client's database: created, loaded, written back and closed with it. */
public interface DatabaseHook {

    void loadFromDatabase(SQLiteDatabase database);

    default void onCreate(SQLiteDatabase database) {
    }

    default void flush(SQLiteDatabase database) {
    }

    default void onClose() {
    }

    default void clear() {
    }
}
