/*
 * Buffers log entries in memory and writes them in batches to a log directory through a
 * FileLogWriter. Each log method echoes to the Android log when debug is on. Then, while holding
 * the pending list's lock, it arms a delayed flush if the list is empty, adds the entry, and
 * flushes at once when the list reaches the size limit. A flush takes a copy of the list and
 * clears it under the same lock, and cancels delayed flush callbacks. It then writes the copy
 * outside the lock, on a single-thread executor when asked to run asynchronously.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements Logger {

    /**
     * Delay before a scheduled flush, turned into milliseconds in scheduleFlush, so the default 60
     * becomes 60000 ms.
     */
    private long flushDelaySeconds = 60L;
    /**
     * Entry count that triggers an immediate flush; with 10, adding the tenth entry of a batch
     * writes the batch.
     */
    private int maxBufferSize = 10;
    private boolean debugEnabled = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    /**
     * Synchronized list that also serves as the monitor for each log method's check-add-check
     * sequence and for the copy-and-clear in flush.
     */
    private final List<LogEntry> pendingEntries = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Delayed flushes are posted to the main looper; flush removes every callback and message on
     * this private handler before writing.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder._se_v1("").intern();
    private final FileLogWriter fileWriter = new FileLogWriter();
    private final String processId = String.valueOf(android.os.Process.myPid());
    /**
     * One worker thread with an unbounded queue, so asynchronous flushes run one at a time in
     * submission order; the constructor lets that thread exit after 30 idle seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory().setNameFormat(StringDecoder._se_v1("").intern()).build());

    /**
     * Inner class so it can read the outer dateFormat and processId; the prefix is built when the
     * log call happens, not when the entry is written.
     */
    class LogEntry {

        final String formatted;
        final String message;
        final String tag;

        public LogEntry(String logLevel, String tag, String message) {
            // SimpleDateFormat is not thread-safe; every log method here creates entries inside
            // synchronized(pendingEntries), which serializes these calls.
            String date = dateFormat.format(new Date());
            String sep = StringDecoder._se_v1("").intern();
            this.formatted = date + sep + processId + StringDecoder._se_v1("").intern() + Thread.currentThread().getId() + sep + logLevel + "";
            this.tag = tag;
            this.message = message;
        }
    }

    public BufferedLogger() {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Failures while adding are caught and reported to the Android log, so a log call does not
     * throw to its caller.
     */
    private void addEntry(LogEntry entry) {
        try {
            pendingEntries.add(entry);
        } catch (Exception e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.e(StringDecoder._se_v1("").intern(), errorMessage);
        }
    }

    /**
     * Arms the timer only for the first entry of a batch, when the list is still empty, so it must
     * run before addEntry.
     */
    private void scheduleFlush() {
        if (pendingEntries.size() == 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(true);
                }
            }, flushDelaySeconds * 1000L);
        }
    }

    /**
     * Runs right after each add while the list lock is held.
     */
    private void flushIfFull() {
        if (pendingEntries.size() == maxBufferSize) {
            flush(true);
        }
    }

    @Override
    public void setLogDirectory(String path) {
        this.logDirectory = path;
    }

    @Override
    public void logDebug(String tag, String message) {
        if (this.debugEnabled) {
            Log.d(tag, message);
        }
        // Holding the lock keeps the empty check, the add and the size check consistent with each
        // other against a concurrent flush.
        synchronized (this.pendingEntries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void logError(String tag, String message, Throwable exception) {
        if (this.debugEnabled) {
            Log.e(tag, message, exception);
        }
        synchronized (this.pendingEntries) {
            scheduleFlush();
            // The throwable's stack trace text is appended to the message so it reaches the file,
            // not only the Android log.
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message + StringDecoder._se_v1("").intern() + Log.getStackTraceString(exception)));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        // Copy-and-clear happens under the lock; file I/O happens after it is released, so logging
        // threads wait only for the copy.
        Runnable flushTask = new Runnable() {
            @Override
            public void run() {
                List<LogEntry> entries;
                synchronized (pendingEntries) {
                    // Drops the pending delayed flush, since this flush takes those entries; the
                    // next entry into the now-empty list arms a new one.
                    mainHandler.removeCallbacksAndMessages(null);
                    entries = new ArrayList<>(pendingEntries);
                    pendingEntries.clear();
                }
                try {
                    // The file is opened on each flush and closed in finally, so no file stays
                    // open between flushes.
                    fileWriter.open(logDirectory);
                    for (LogEntry entry : entries) {
                        fileWriter.writeEntry(entry.formatted, entry.tag, entry.message);
                    }
                } catch (Exception e) {
                    // write failures are ignored; the writer is closed below
                } finally {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
            }
        };
        // Goes to the executor only when async is requested and an executor exists; otherwise the
        // write runs on the calling thread.
        if (async) {
            if (this.executor != null) {
                this.executor.execute(flushTask);
                return;
            }
        }
        flushTask.run();
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void logInfo(String tag, String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (this.pendingEntries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void logWarn(String tag, String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (this.pendingEntries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void logErrorMessage(String tag, String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (this.pendingEntries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }
}
