/*
 * Opens one SQLiteOpenHelper per database object and attaches each given table to it. The tables'
 * createSql statements run on first creation. onUpgrade does nothing, so raising getVersion()
 * changes no schema.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** An SQLite database named by getDbName() at getVersion(); its tables create themselves on open. */
public abstract class AbstractDb {
    private SQLiteOpenHelper helper;

    public abstract int getVersion();

    public abstract String getDbName();

    /**
     * Synchronized, and the helper is built only once: later calls return the first helper and
     * ignore their context and tables. Attaching calls each table's initCache, which may read the
     * database straight away.
     */
    public synchronized SQLiteOpenHelper open(Context context, final AbstractTable... tables) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable t : tables) {
                        db.execSQL(t.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            for (AbstractTable t : tables) {
                t.attach(helper);
            }
        }
        return helper;
    }
}
