package com.huawei.hms.availableupdate;

/** Starts and cancels the download of an update package. */
public interface DownloadController {
    void download(DownloadListener listener, DownloadParams params);

    void cancel();
}
