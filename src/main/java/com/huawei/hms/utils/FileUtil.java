/*
 * Checks a file against a hex SHA-256 string. Every failure, whether bad input, an I/O error or a
 * missing algorithm, gives false and never throws.
 */
package com.huawei.hms.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /** True when the SHA-256 of {@code file} equals the hex string {@code hash} (case ignored). */
    public static boolean verifyHash(String hash, File file) {
        // An empty hash, a null file, a directory or a missing path fails the check before any
        // file is opened.
        if (TextUtils.isEmpty(hash) || file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            // Streams the file in 4096-byte chunks, so large packages are never held in memory at
            // once.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The mask turns a signed byte such as -1 into 255, which prints as "ff". Each
                // byte gives two lowercase digits, so the digest is 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return hash.equalsIgnoreCase(sb.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        } finally {
            // Runs even when opening the file failed, in which case in is still null and
            // closeQuietly returns at once.
            IOUtils.closeQuietly(in);
        }
    }
}
