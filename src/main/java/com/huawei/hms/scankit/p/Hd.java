package com.huawei.hms.scankit.p;

import apkmanager.stringen.decode.StringDecoder;

import java.nio.charset.StandardCharsets;

final class Hd {
    private final String a;
    private final StringBuilder e;

    int f;
    private int i;
    private com.huawei.hms.scankit.codec.EncodeOptions b;
    private com.huawei.hms.scankit.codec.SymbolVersion h;
    private com.huawei.hms.scankit.codec.Dimension c;
    private com.huawei.hms.scankit.codec.Dimension d;
    private int g;

    Hd(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder build = new StringBuilder(bytes.length);

        for (byte b : bytes) {
            char c = (char) (b & 255);
            // A character outside ISO-8859-1 was replaced by '?' during encoding
            if (c == '?' && text.charAt(build.length()) != '?') {
                String exception = StringDecoder._se_v1("");
                throw new IllegalArgumentException(exception.intern());
            }
            build.append(c);
        }

        this.a = build.toString();
        this.b = com.huawei.hms.scankit.codec.EncodeOptions.DEFAULT;
        this.e = new StringBuilder(text.length());
        this.g = -1;
    }

    public int a() {
        return this.e.length();
    }

    public void a(char inputCharacter) {
        this.e.append(inputCharacter);
    }

    public void a(int x) {
        this.i = x;
    }

    public void a(com.huawei.hms.scankit.codec.EncodeOptions encodingMode) {
        this.b = encodingMode;
    }

    public void a(com.huawei.hms.scankit.codec.Dimension d1, com.huawei.hms.scankit.codec.Dimension d2) {
        this.c = d1;
        this.d = d2;
    }

    public void a(String x) {
        this.e.append(x);
    }

    public StringBuilder b() {
        return e;
    }

    public void b(int pos) {
        this.g = pos;
    }

    public char c() {
        return this.a.charAt(this.f);
    }

    public void c(int minimumSize) {
        if (this.h == null || minimumSize > this.h.getDataCapacity()) {
            this.h = com.huawei.hms.scankit.codec.SymbolVersion.findVersion(minimumSize, this.b, this.c, this.d, true);
        }

    }

    private int l() {
        return this.a.length() - this.i;
    }

    public String d() {
        return a;
    }

    public int e() {
        return g;
    }

    public int f() {
        return this.l() - this.f;
    }

    public com.huawei.hms.scankit.codec.SymbolVersion g() {
        return h;
    }

    public boolean h() {
        return this.f < this.l();
    }

    public void i() {
        this.g = -1;
    }

    public void j() {
        this.h = null;
    }

    public void k() {
        this.c(this.a());
    }
}
