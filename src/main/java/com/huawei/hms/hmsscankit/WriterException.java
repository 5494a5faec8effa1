package com.huawei.hms.hmsscankit;

/** Thrown when a barcode can't be built from the given content, size or options. */
public class WriterException extends Exception {
    private final String format;

    public WriterException() {
        this(null, null);
    }

    public WriterException(String message) {
        this(message, null);
    }

    /** @param format the barcode format that rejected the content */
    public WriterException(String message, String format) {
        super(message);
        this.format = format;
    }

    public WriterException(Throwable cause) {
        super(cause);
        this.format = null;
    }

    public String getFormat() {
        return format;
    }
}
