package com.igexin.push.db;

import android.content.ContentValues;

/** A write of given values to the client's database, under the name the message store uses. */
public abstract class DatabaseTask extends com.igexin.push.task.DatabaseTask {

    public DatabaseTask(ContentValues values) {
        super(values);
    }
}
