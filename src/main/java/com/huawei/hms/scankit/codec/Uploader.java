package com.huawei.hms.scankit.codec;

/**
 * Holds the report session set up by {@link ReportBuilder#send()}.
 */
public enum Uploader {
    INSTANCE;

    private volatile ReportSession session;

    public void upload(ReportSession session) {
        this.session = session;
    }

    public ReportSession createSession() {
        return session;
    }
}
