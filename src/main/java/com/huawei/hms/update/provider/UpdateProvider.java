/*
 * A content provider that serves update packages as read-only content URIs. The static helpers
 * each bind a new CacheFileUris to the given context to map a name to a cache file, or a file to a
 * URI under getAuthority. The provider itself maps incoming URIs back to files through the uris
 * field, which onCreate binds to its context. Any request that would write is refused.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.huawei.hms.availableupdate.CacheFileUris;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves downloaded update packages from the cache dir as read-only content URIs. */
public class UpdateProvider extends ContentProvider {
    public final CacheFileUris uris = new CacheFileUris();

    public static String getAuthority(Context context) {
        // For example, package com.example.app gives the authority
        // com.example.app.hms.update.provider.
        return context.getPackageName() + ".hms.update.provider";
    }

    /** The file in the update cache dir that holds {@code name}. */
    public static File getLocalFile(Context context, String name) {
        CacheFileUris u = new CacheFileUris();
        u.setContext(context);
        return u.getCacheFile(name);
    }

    /** The content URI under which this provider serves {@code file}. */
    public static Uri getUriForFile(Context context, File file) {
        CacheFileUris u = new CacheFileUris();
        u.setContext(context);
        return u.toUri(file, getAuthority(context));
    }

    @Override
    public boolean onCreate() {
        // Android calls onCreate before it routes openFile or query here, so uris has its context
        // by the time it maps URIs.
        uris.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored: any existing regular file opens read-only.
        File file = uris.fromUri(uri);
        if (file == null || !file.isFile()) {
            // A URI that does not map to a file, or that maps to a directory or missing path, is
            // reported with the URI text.
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored. A mapped file always yields exactly
        // one row with its name and byte length, and an unmapped URI yields null and not an empty
        // cursor.
        File file = uris.fromUri(uri);
        if (file == null || !file.isFile()) {
            return null;
        }
        MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        c.addRow(new Object[] {file.getName(), file.length()});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // The same APK MIME type is returned for every URI, even ones that map to no file.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update all throw, so clients can only read through this provider.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
