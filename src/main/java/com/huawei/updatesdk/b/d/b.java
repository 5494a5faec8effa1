package com.huawei.updatesdk.b.d;

// A download: the package's url, name, size and SHA-256, and the progress.
public class b {
    private String url;
    private String pkgName;
    private String sha256;
    private long size;
    private long progress;

    public long a() {
        return this.progress;
    }

    public void a(int progress) {
        this.progress = progress;
    }

    public void a(long size) {
        this.size = size;
    }

    public void a(String pkgName) {
        this.pkgName = pkgName;
    }

    public String b() {
        return this.url;
    }

    public void b(String url) {
        this.url = url;
    }

    public String c() {
        return this.pkgName;
    }

    public String d() {
        return this.sha256;
    }

    public void c(String sha256) {
        this.sha256 = sha256;
    }

    public long e() {
        return this.size;
    }
}
