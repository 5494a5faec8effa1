package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.stats.upload.StatsManager;

import java.io.File;
import java.io.FileFilter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

/**
 * Storage and upload for the stats caches. The stats server is a host: its address is the preference
 * "upload_url" in the preferences file "stats_settings"; records go there by POST to upload_url + "/" + kind,
 * one record a line.
 */
public final class StatsStorage {

    static final String SETTINGS = "stats_settings";

    private StatsStorage() {
    }

    // The AES key (Base64) for the event cache, made and stored on first use.
    public static String getKeyString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String key = preferences.getString("cache_key", null);
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("cache_key", key).apply();
        }
        return key;
    }

    public static byte[] parseKey(String keyString) {
        try {
            return Base64.decode(keyString, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // A cache file may take more records while it is below the configured maximum size.
    public static boolean isWritable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxFileSize;
    }

    // Moves the cache files from the folder "from" to the folder "to" (both under the external files dir) for reading.
    public static void prepareFiles(Context context, String from, String to) {
        File source = context.getExternalFilesDir(from);
        File target = context.getExternalFilesDir(to);
        File[] files = listFiles(context, from);
        if (files == null || target == null || target.equals(source)) {
            return;
        }
        for (File file : files) {
            file.renameTo(new File(target, file.getName()));
        }
    }

    public static File[] listFiles(Context context, String folder) {
        File dir = context.getExternalFilesDir(folder);
        return dir == null ? null : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
    }

    // Uploads the event records.
    public static void uploadEvents(Context context, List<String> records) {
        post(context, "event", records);
    }

    static void post(Context context, String kind, List<String> lines) {
        String url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("upload_url", null);
        if (lines == null || lines.isEmpty() || TextUtils.isEmpty(url)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + "/" + kind).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(StringByteUtils.stringToBytes(TextUtils.join("\n", lines)));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PushLogger.warn("stats upload: HTTP " + connection.getResponseCode());
            }
        } catch (Exception e) {
            PushLogger.logThrowable(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
