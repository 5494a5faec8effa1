/*
 * Reads an encrypted ID from an app-private SQLite database and returns it as a string, or null.
 * readIdFromDatabase first checks that the database file exists. It then opens the database
 * through a static DatabaseHelper, created once and reused, and queries one column with a
 * selection and one argument. It decrypts the first row's blob with a key derived from the package
 * name. The database is closed after every read, and the helper reopens it on the next call.
 */
package com.getui.gtc.id;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.util.crypto.CipherUtils;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.getui.gtc.util.log.GtcLog;

/**
 * 数据库存储
 */

public final class SystemIdProvider {

    public static String readIdFromDatabase(Context context) {
        // Checks the file first, because getReadableDatabase on a missing file would create an
        // empty database.
        if (!context.getDatabasePath((StringDecoder._se_v1("").intern()))
                .exists()) {
            return null;
        }

        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String id = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            // only the first row is read
            if (cursor != null && cursor.moveToNext()) {
                byte[] out = cursor.getBlob(0);
                if (out != null) {
                    // The key comes from the package name, so data written under a different
                    // package will not decrypt here. A failure is logged as a warning and null is
                    // returned.
                    out = CipherUtils.decrypt(out, CryptoUtils.deriveKey(context.getPackageName()));
                    // Uses the platform default charset, with no explicit encoding.
                    id = new String(out);
                }
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Created lazily on the first call that finds the database file, then kept for the life of the
     * process.
     */
    private static DatabaseHelper helper;

    final static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 5 with empty onCreate and onUpgrade: this class never creates or changes the
            // schema, it only opens an existing database.
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
