/*
 * Opens the client's SQLite file and lets SettingsStore, then MessageStore, create and load their
 * tables. A failure in a hook's onCreate is rethrown, so the database is not created. A failure in
 * a hook's load on open is skipped, so the remaining stores still load. The update, delete and
 * query helpers build equality clauses from column names and pass the values as bind arguments.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.dbstore.DatabaseHook;
import com.igexin.push.core.dbstore.MessageStore;
import com.igexin.push.core.dbstore.SettingsStore;

/**
 * The client's database: the stores create and load their tables through their {@link DatabaseHook}s;
 * the where-clauses here are built from column names, the values always go as parameters.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "push_client.db";
    private static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * A new array on each call, in a fixed order: settings before messages.
     */
    private static DatabaseHook[] hooks() {
        return new DatabaseHook[]{SettingsStore.getInstance(), MessageStore.getInstance()};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseHook hook : hooks()) {
            try {
                hook.onCreate(db);
            } catch (Exception e) {
                // Wrapping as unchecked aborts SQLiteOpenHelper's creation, which runs in a
                // transaction, so no half-built tables remain.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        for (DatabaseHook hook : hooks()) {
            try {
                // Each hook loads on its own, so one broken table does not stop the others.
                hook.loadFromDatabase(db);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * There are no migration steps, so raising DB_VERSION would keep the old tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Example: {"taskid","status"} gives "taskid = ? AND status = ?". Null or empty gives null,
     * which makes update and delete touch every row. whereArgs must match the columns one to one.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(columns[i]).append(" = ?");
        }
        return sb.toString();
    }

    public final int update(String table, ContentValues values, String[] whereColumns, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where(whereColumns), whereArgs);
    }

    public final int delete(String table, String[] whereColumns, String[] whereArgs) {
        return getWritableDatabase().delete(table, where(whereColumns), whereArgs);
    }

    /**
     * The null projection returns all columns, and the caller must close the cursor.
     */
    public final Cursor query(String table, String[] whereColumns, String[] whereArgs, String orderBy) {
        return getReadableDatabase().query(table, null, where(whereColumns), whereArgs, null, null, orderBy);
    }
}
