package com.huawei.hms.scankit.codec;

/**
 * Looks up the report address off the caller's thread and then sends the held events.
 */
final class UploadThread extends Thread {
    private final EventReporter reporter;

    UploadThread(EventReporter reporter, String name) {
        super(name);
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.upload();
    }
}
