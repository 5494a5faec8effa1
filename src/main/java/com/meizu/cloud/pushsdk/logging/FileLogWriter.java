/*
 * Writes log lines to a file named by a date format inside a given directory, and encodes each
 * line with LogEncoder before writing it. open creates the directory and file as needed and opens
 * an appending buffered writer. writeEntry adds lines, and close flushes and releases the writer.
 * Without open, writeEntry does nothing. Creating a new file prunes same-suffix files down to the
 * seven newest.
 */
package com.meizu.cloud.pushsdk.logging;

import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class FileLogWriter {

    /**
     * Null before open and after close; writeEntry checks this.
     */
    private BufferedWriter writer;
    private final SimpleDateFormat fileNameFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    private final LogEncoder encoder = new LogEncoder(StringDecoder._se_v1("").intern());

    // Orders files newest first.
    class FileAgeComparator implements Comparator<File> {

        /**
         * Equal timestamps return 0, and Arrays.sort on objects is stable, so such files keep
         * their listing order.
         */
        public int compareModified(File file1, File file2) {
            long lastModified = file1.lastModified();
            long otherModified = file2.lastModified();
            if (lastModified - otherModified > 0) {
                return -1;
            }
            if (lastModified == otherModified) {
                return 0;
            }
            return 1;
        }

        @Override
        public int compare(File o1, File o2) {
            return compareModified(o1, o2);
        }
    }

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            // Clearing the field makes a second close a no-op and makes writeEntry skip writing
            // until the next open.
            this.writer = null;
        }
    }

    // Keeps only the 7 newest log files in the directory.
    void pruneOldFiles(File path) {
        // listFiles gives null when the path is not a readable directory; the check below handles
        // that.
        File[] logFiles = path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(StringDecoder._se_v1("").intern());
            }
        });
        if (logFiles != null && logFiles.length > 7) {
            Arrays.sort(logFiles, new FileAgeComparator());
            // After the newest-first sort, indices 7 and up are the oldest; with 9 files, indices
            // 7 and 8 are deleted. The result of delete is ignored.
            for (int i = 7; i < logFiles.length; i++) {
                logFiles[i].delete();
            }
        }
    }

    public void open(String path) throws IOException {
        File pathFile = new File(path);
        // A missing directory that cannot be created makes open throw, before any writer is
        // opened.
        if (!pathFile.exists() && !pathFile.mkdirs()) {
            throw new IOException(StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern());
        }

        String filename = this.fileNameFormat.format(new Date());
        File logFile = new File(path, filename + StringDecoder._se_v1("").intern());
        // Pruning runs only when this call created the file, that is, on the first open under a
        // new name; a failed create is only logged.
        if (!logFile.exists()) {
            if (logFile.createNewFile()) {
                pruneOldFiles(pathFile);
            } else {
                String errorMessage = StringDecoder._se_v1("").intern() + filename + StringDecoder._se_v1("").intern();
                Log.e(StringDecoder._se_v1("").intern(), errorMessage);
            }
        }

        // Append mode means successive flushes into the same file add lines rather than overwrite
        // them.
        this.writer = new BufferedWriter(new FileWriter(logFile, true));
    }

    public void writeEntry(String formatted, String tag, String message) throws IOException {
        if (this.writer != null) {
            // The line is prefix, tag, separator and message, encoded as a whole; getBytes uses
            // the platform default charset.
            formatted = formatted + tag + StringDecoder._se_v1("").intern() + message;
            String encoded = this.encoder.encode(formatted.getBytes());
            this.writer.write(encoded);
            this.writer.write(StringDecoder._se_v1("").intern());
        }
    }
}
