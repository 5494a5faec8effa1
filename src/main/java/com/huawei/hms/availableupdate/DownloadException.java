package com.huawei.hms.availableupdate;

/** Thrown when a running download is cancelled (not an IOException, so it is reported as 2101). */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
