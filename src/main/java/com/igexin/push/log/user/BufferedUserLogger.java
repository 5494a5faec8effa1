/*
 * Buffers log text in memory until an IUserLoggerInterface is set, then passes it on. Before that,
 * log and bufferLine both append each message plus a decoded separator. Once set, log first
 * flushes the buffer and then forwards each new message with a decoded prefix, so setLogger must
 * come before flush for early lines to reach the logger.
 */
package com.igexin.push.log.user;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class BufferedUserLogger implements UserLogger {
    public static final String EMPTY = "";
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface logger;

    /**
     * This is only called after logger was checked non-null. It splits the buffer on the decoded
     * delimiter so each stored line is logged on its own, then empties the buffer.
     */
    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String flushDelimiter = StringDecoder.decode("").intern();
            String logPrefix = StringDecoder.decode("").intern();
            if (this.buffer.toString().contains(flushDelimiter)) {
                for (String msg : this.buffer.toString().split(flushDelimiter)) {
                    if (logger != null) {
                        logger.log(logPrefix + msg);
                    }
                }
            } else {
                logger.log(logPrefix + this.buffer.toString());
            }
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.logger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface logger) {
        // A null argument is ignored, so once a logger is set it cannot be cleared here.
        if (logger != null) {
            this.logger = logger;
        }
    }

    @Override
    public final void log(String msg) {
        if (this.logger != null) {
            flushBuffer();
            logger.log(StringDecoder.decode("").intern() + msg);
            return;
        }
        int bufferedLength = this.buffer.length() + msg.length();
        String separator = StringDecoder.decode("").intern();
        int BUFFERED_LOGGER_MAX_SIZE = 5120;
        // Example: with a 5000-char buffer, a 200-char message gives 5200, which is not under
        // 5120. Since 5000 + 135 exceeds 5120, a decoded marker is appended instead. With a
        // 4000-char buffer the same message is simply dropped.
        if (bufferedLength < BUFFERED_LOGGER_MAX_SIZE) {
            this.buffer.append(msg).append(separator);
        } else if (this.buffer.length() <= BUFFERED_LOGGER_MAX_SIZE && this.buffer.length() + 135 > BUFFERED_LOGGER_MAX_SIZE) {
            this.buffer.append(StringDecoder.decode("").intern()).append(separator);
        }
    }

    @Override
    public final void bufferLine(String line) {
        int bufferedLength = this.buffer.length() + line.length();
        String separator = StringDecoder.decode("").intern();
        int BUFFERED_LOGGER_MAX_SIZE = 5120;
        // This uses the same 5120-char limit and 135-char marker window as log.
        if (bufferedLength < BUFFERED_LOGGER_MAX_SIZE) {
            this.buffer.append(line).append(separator);
        } else if (this.buffer.length() <= BUFFERED_LOGGER_MAX_SIZE && this.buffer.length() + 135 > BUFFERED_LOGGER_MAX_SIZE) {
            this.buffer.append(StringDecoder.decode("").intern()).append(separator);
        }
    }
}
