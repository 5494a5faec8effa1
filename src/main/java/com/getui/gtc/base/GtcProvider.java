/*
 * Captures the application context when the system creates this provider and keeps it in a static
 * field, which the rest of gtc reads through context(). Its data operations do nothing: query,
 * getType and insert return null, and delete and update return 0.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/** Declared in the manifest so that gtc gets the application context when the app starts. */
public class GtcProvider extends ContentProvider {
    /**
     * Volatile, so a context set during startup is seen by background threads; it stays null until
     * onCreate or setContext runs.
     */
    private static volatile Context context;

    public static Context context() {
        return context;
    }

    /**
     * Prefers the application context so that a passed Activity is not held in the static field; a
     * null argument leaves the stored context unchanged.
     */
    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        // getContext() is this provider's own context, which the system supplies when it creates
        // the provider during app start.
        setContext(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
