/*
 * Holds download bookkeeping (source url, expected size, checksum and bytes downloaded) and
 * persists it in a SharedPreferences file named by a fixed prefix plus the caller's name. A caller
 * loads the saved record and checks matches against the current download to decide whether to
 * resume. Otherwise init starts a fresh record, and saveProgress stores the count as data arrives.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.decode.StringDecoder;

public class UpdateRecord {
    public String url;
    public int fileSize;
    public String checksum;
    public int downloadedBytes;

    public void load(Context ctx, String name) {
        // Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to empty strings and zero, so a
        // record never saved fails matches for any non-empty url.
        SharedPreferences pref = ctx.getSharedPreferences(StringDecoder._se_v1("").intern() + name, 0);
        this.url = pref.getString(StringDecoder._se_v1("").intern(), "");
        this.fileSize = pref.getInt(StringDecoder._se_v1("").intern(), 0);
        this.checksum = pref.getString(StringDecoder._se_v1("").intern(), "");
        this.downloadedBytes = pref.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public void init(String url, int fileSize, String checksum) {
        this.url = url;
        this.fileSize = fileSize;
        this.checksum = checksum;
        // A fresh record starts at zero bytes and is not persisted until save or saveProgress.
        this.downloadedBytes = 0;
    }

    public final void save(Context ctx, String name) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(StringDecoder._se_v1("").intern() + name, 0).edit();
        editor.putString(StringDecoder._se_v1("").intern(), this.url);
        editor.putInt(StringDecoder._se_v1("").intern(), this.fileSize);
        editor.putString(StringDecoder._se_v1("").intern(), this.checksum);
        editor.putInt(StringDecoder._se_v1("").intern(), this.downloadedBytes);
        // commit writes synchronously, blocking the caller until the data is stored.
        editor.commit();
    }

    public boolean matches(String url, int fileSize, String checksum) {
        // Resuming needs the same url, size and checksum, and saved progress no larger than the
        // size. For example, size 1000 with 1200 bytes saved fails, while 1000 passes. A null on
        // either side fails.
        return url != null && checksum != null && this.url != null && this.url.equals(url) && this.fileSize == fileSize && this.checksum != null && this.checksum.equals(checksum) && this.downloadedBytes <= fileSize;
    }

    /**
     * Each call rewrites all four fields, not just the count.
     */
    public void saveProgress(Context ctx, int downloadedBytes, String name) {
        this.downloadedBytes = downloadedBytes;
        save(ctx, name);
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public int getDownloadedBytes() {
        return this.downloadedBytes;
    }
}
