package com.igexin.push.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.task.scheduler.ScheduledTask;

/** A write to the client's database, run on the scheduler: {@link #run()} gets the open {@link #database}. */
public abstract class DatabaseTask extends ScheduledTask {

    protected final ContentValues values;
    protected SQLiteDatabase database;

    public DatabaseTask() {
        this(null);
    }

    public DatabaseTask(ContentValues values) {
        super(0);
        this.values = values;
    }

    public abstract void run();

    @Override
    public void runTask() {
        if (PushCore.instance.dbHelper == null) {
            PushCore.instance.initialize();
        }
        database = PushCore.instance.dbHelper.getWritableDatabase();
        run();
    }
}
