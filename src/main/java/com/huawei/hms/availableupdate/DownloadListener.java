package com.huawei.hms.availableupdate;

import java.io.File;

/** Receives progress (2100) and result codes (2000, 2101, 2201-2204) of a download. */
public interface DownloadListener {
    void onProgress(int status, int downloaded, int total, File file);

    void onResult(int result, DownloadParams params);
}
