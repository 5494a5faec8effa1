/*
 * Runs a content-provider query off the main thread to read a package name from the first row of
 * the cursor. On success the name is given to OtaUpdateManager and stored in CacheManager under
 * cacheKey, together with the current time. The task returns the name, or null if the URI is
 * empty, the cursor is null or empty, or the query throws.
 */
package com.huawei.updatesdk.verify;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.service.storage.CacheManager;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class UriQueryTask extends AsyncTask<Void, Void, String> {
    private String uriString;
    private String cacheKey;

    public UriQueryTask(String uriString, String cacheKey) {
        this.uriString = uriString;
        this.cacheKey = cacheKey;
    }

    // Reads the package name from the content provider and caches it
    @Override
    protected String doInBackground(Void... voids) {
        String closeError = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // An empty URI returns null before any query, and the cache is left untouched.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String pkgName = null;
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getInstance().getContext().getContentResolver()
                    .query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read; any later rows are ignored.
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the column is absent, and any exception
                    // raised while reading is caught below, leaving pkgName null.
                    pkgName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                    OtaUpdateManager.getInstance().setPkgName(pkgName);
                    // The timestamp and the value are written under the same key, and the name is
                    // stored even if the column held null.
                    CacheManager.getInstance().setLastTime(cacheKey, System.currentTimeMillis());
                    CacheManager.getInstance().setValue(cacheKey, pkgName);
                } else {
                    UpdateLog.error(tag, StringDecoder.decode("").intern());
                }
            } else {
                UpdateLog.error(tag, StringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern() + e.toString());
        } finally {
            // The cursor is closed on every path; a failure while closing is only logged, so the
            // result is still returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    UpdateLog.error(tag, closeError);
                }
            }
        }
        return pkgName;
    }
}
