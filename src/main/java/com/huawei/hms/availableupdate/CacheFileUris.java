/*
 * Maps files under the app's cache directory to hierarchical Uris and back. toUri canonicalizes a
 * file and passes it to encodeSeg, then builds the Uri from a fixed scheme and the caller's
 * authority; fromUri reverses this through toCacheFile. setContext must come before any of these,
 * since getCacheDir needs the context. Failures give null, not exceptions.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheFileUris {
    public Context context;
    /**
     * Canonical cache directory path, worked out by the first getCacheDir call and reused after
     * that.
     */
    public String cachePath;

    public Uri toUri(File file, String str) {
        String canonicalPath = getCanonicalPath(file);
        if (canonicalPath == null) {
            return null;
        }
        String encodeSeg = encodeSeg(canonicalPath);
        if (encodeSeg == null) {
            return null;
        }
        return new Uri.Builder().scheme(StringDecoder._se_v1("").intern()).authority(str).encodedPath(encodeSeg).build();
    }

    public File fromUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        String cacheFile = toCacheFile(encodedPath);
        if (cacheFile == null) {
            return null;
        }
        return getCanonicalFile(new File(cacheFile));
    }

    public File getCacheFile(String str) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return getCanonicalFile(new File(cacheDir, str));
    }

    public static File getCanonicalFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException unused) {
            return null;
        }
    }

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Prefers the external cache directory and falls back to the internal files directory; the
     * lock keeps two threads from computing the path at the same time.
     */
    public final String getCacheDir() {
        Context ctx = Checker.assertNonNull(this.context, StringDecoder._se_v1("").intern());
        synchronized (this) {
            if (this.cachePath == null) {
                if (ctx.getExternalCacheDir() != null) {
                    this.cachePath = getCanonicalPath(ctx.getExternalCacheDir());
                } else {
                    this.cachePath = getCanonicalPath(ctx.getFilesDir());
                }
            }
            return this.cachePath;
        }
    }

    public final String encodeSeg(String str) {
        String cacheDir = getCacheDir();
        // A path outside the cache directory cannot be encoded and gives null.
        if (cacheDir == null || !str.startsWith(cacheDir)) {
            return null;
        }
        int length = cacheDir.length();
        // If the directory lacks the checked suffix, one more character is dropped, so for a
        // 13-character cache path the relative part starts at index 14.
        if (!cacheDir.endsWith(StringDecoder._se_v1("").intern())) {
            length++;
        }
        return Uri.encode(StringDecoder._se_v1("").intern()) + "/" + str.substring(length);
    }

    public final String toCacheFile(String str) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // 47 is '/'; for "/seg/a/b.apk" this finds index 4, so the first segment is "seg" and the
        // remainder is "a/b.apk".
        int indexOf = str.indexOf(47, 1);
        if (indexOf < 0) {
            return null;
        }
        if (!StringDecoder._se_v1("").intern().equals(Uri.decode(str.substring(1, indexOf)))) {
            return null;
        }
        // Canonicalizing before the prefix check means a remainder such as ../x that resolves
        // outside the cache directory gives null.
        String canonicalPath = getCanonicalPath(new File(cacheDir, Uri.decode(str.substring(indexOf + 1))));
        if (canonicalPath == null || !canonicalPath.startsWith(cacheDir)) {
            return null;
        }
        return canonicalPath;
    }

    /**
     * Once a context is stored, later calls leave it unchanged.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context, StringDecoder._se_v1("").intern());
            this.context = context;
        }
    }
}
