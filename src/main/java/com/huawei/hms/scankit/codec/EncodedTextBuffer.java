package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncodedTextBuffer {
    private final String a;
    private final StringBuilder e;

    int position;
    private int i;
    private EncodeOptions b;
    private SymbolVersion h;
    private Dimension c;
    private Dimension d;
    private int g;

    EncodedTextBuffer(String text) {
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
        this.b = EncodeOptions.DEFAULT;
        this.e = new StringBuilder(text.length());
        this.g = -1;
    }

    public int outputLength() {
        return this.e.length();
    }

    public void appendChar(char inputCharacter) {
        this.e.append(inputCharacter);
    }

    public void setOffset(int x) {
        this.i = x;
    }

    public void setEncodingMode(EncodeOptions encodingMode) {
        this.b = encodingMode;
    }

    public void setTables(Dimension d1, Dimension d2) {
        this.c = d1;
        this.d = d2;
    }

    public void appendString(String x) {
        this.e.append(x);
    }

    public StringBuilder getOutput() {
        return e;
    }

    public void setMark(int pos) {
        this.g = pos;
    }

    public char currentChar() {
        return this.a.charAt(this.position);
    }

    public void ensureCache(int minimumSize) {
        if (this.h == null || minimumSize > this.h.getCapacity()) {
            this.h = SymbolVersion.findVersion(minimumSize, this.b, this.c, this.d, true);
        }

    }

    private int textLength() {
        return this.a.length() - this.i;
    }

    public String getText() {
        return a;
    }

    public int getMark() {
        return g;
    }

    public int getRemaining() {
        return this.textLength() - this.position;
    }

    public SymbolVersion getCache() {
        return h;
    }

    public boolean hasMore() {
        return this.position < this.textLength();
    }

    public void clearMark() {
        this.g = -1;
    }

    public void clearCache() {
        this.h = null;
    }

    public void ensureCacheForOutput() {
        this.ensureCache(this.outputLength());
    }
}
