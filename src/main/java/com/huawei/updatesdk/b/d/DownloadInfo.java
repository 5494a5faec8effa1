/*
 * A mutable description of one download, filled through setters and read back by getters. Nothing
 * is validated, so a null url or hash and a negative size or progress are all kept as given.
 */
package com.huawei.updatesdk.b.d;

// A download: the package's url, name, size and SHA-256, and the progress.
public class DownloadInfo {
    private String url;
    private String pkgName;
    private String sha256;
    private long size;
    /**
     * A long field, but setProgress takes an int, so the stored progress stays within the int
     * range.
     */
    private long progress;

    public long getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getSha256() {
        return this.sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public long getSize() {
        return this.size;
    }
}
