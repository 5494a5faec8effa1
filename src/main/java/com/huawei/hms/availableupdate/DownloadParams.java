package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/** What to download: the package address, its size, its SHA-256 hash and the local file name. */
public class DownloadParams {
    public String url;
    public int fileSize;
    public String checksum;
    public String fileName;

    public DownloadParams(String url, int fileSize, String checksum, String fileName) {
        this.url = url;
        this.fileSize = fileSize;
        this.checksum = checksum;
        this.fileName = fileName;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && fileSize > 0 && !TextUtils.isEmpty(checksum);
    }
}
