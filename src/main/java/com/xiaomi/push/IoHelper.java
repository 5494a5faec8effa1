package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File helpers shared by the stats caches. */
public final class IoHelper {

    private IoHelper() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Makes sure the file and its folder exist.
    public static void prepareFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }
}
