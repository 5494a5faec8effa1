package com.xiaomi.push;

import android.content.Context;

import java.io.File;
import java.util.List;

/** Storage and upload for the perf cache: the same files and server as {@link StatsStorage}. */
public final class FileStorage {

    private FileStorage() {
    }

    public static boolean isUsable(Context context, String path) {
        return StatsStorage.isWritable(context, path);
    }

    public static void moveFiles(Context context, String from, String to) {
        StatsStorage.prepareFiles(context, from, to);
    }

    public static File[] listFiles(Context context, String folder) {
        return StatsStorage.listFiles(context, folder);
    }

    // Uploads the perf report lines.
    public static void upload(Context context, List<String> lines) {
        StatsStorage.post(context, "perf", lines);
    }
}
