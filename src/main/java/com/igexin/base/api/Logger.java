/*
 * Wraps one EncryptedLogBuffer. The Builder collects a path and an enabled flag, build hands them
 * to a new buffer, and later calls pass straight through to it.
 */
package com.igexin.base.api;

import com.igexin.base.filecache.EncryptedLogBuffer;

/** A file log: lines are buffered by an {@link EncryptedLogBuffer} and written encrypted to its path. */
public final class Logger {

    private final EncryptedLogBuffer buffer;

    private Logger(Builder builder) {
        this.buffer = new EncryptedLogBuffer();
        this.buffer.filePath = builder.path;
        this.buffer.enableLog(builder.enabled);
    }

    public final void enableLog(boolean enable) {
        buffer.enableLog(enable);
    }

    public final void log(String line) {
        buffer.log(line);
    }

    public static final class Builder {
        /**
         * Stays null unless setPath is called, and is given to the buffer as it is.
         */
        String path;
        /**
         * Defaults to false, so a Logger built without enableLog(true) starts disabled.
         */
        boolean enabled;

        public final Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public final Builder enableLog(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public final Logger build() {
            return new Logger(this);
        }
    }
}
