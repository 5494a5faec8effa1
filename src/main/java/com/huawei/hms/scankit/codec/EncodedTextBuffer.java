/*
 * Holds the state of one Data Matrix encoding pass: the input as ISO-8859-1 characters, a read
 * position the encoders advance, and the codeword output they append to. It also keeps a symbol
 * version cached for the output size. Encoders read currentChar and hasMore, write through
 * appendChar or appendString, and call ensureCache so the chosen symbol grows with the output;
 * clearCache forces a fresh lookup. The shape option and the min/max size bounds, set beforehand,
 * steer that lookup.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncodedTextBuffer {
    private final String text;
    private final StringBuilder codewords;

    /**
     * Index of the next input character; encoders move it forward directly.
     */
    int position;
    /**
     * Number of trailing input characters hidden from hasMore and getRemaining.
     */
    private int skipAtEnd;
    private EncodeOptions options;
    private SymbolVersion symbolVersion;
    private Dimension minSize;
    private Dimension maxSize;
    /**
     * -1 while no mark is set.
     */
    private int mark;

    EncodedTextBuffer(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder build = new StringBuilder(bytes.length);

        // Each byte stands for one character, so build.length() is also the index of the matching
        // character in text.
        for (byte b : bytes) {
            char c = (char) (b & 255);
            // A character outside ISO-8859-1 was replaced by '?' during encoding
            if (c == '?' && text.charAt(build.length()) != '?') {
                String exception = StringDecoder._se_v1("");
                throw new IllegalArgumentException(exception.intern());
            }
            build.append(c);
        }

        this.text = build.toString();
        this.options = EncodeOptions.DEFAULT;
        this.codewords = new StringBuilder(text.length());
        this.mark = -1;
    }

    public int outputLength() {
        return this.codewords.length();
    }

    public void appendChar(char inputCharacter) {
        this.codewords.append(inputCharacter);
    }

    public void setOffset(int x) {
        this.skipAtEnd = x;
    }

    public void setEncodingMode(EncodeOptions encodingMode) {
        this.options = encodingMode;
    }

    public void setTables(Dimension d1, Dimension d2) {
        this.minSize = d1;
        this.maxSize = d2;
    }

    public void appendString(String x) {
        this.codewords.append(x);
    }

    public StringBuilder getOutput() {
        return codewords;
    }

    public void setMark(int pos) {
        this.mark = pos;
    }

    public char currentChar() {
        return this.text.charAt(this.position);
    }

    public void ensureCache(int minimumSize) {
        // Looks up a new version only when none is cached or the cached one holds fewer than
        // minimumSize codewords, so the choice only grows until clearCache.
        if (this.symbolVersion == null || minimumSize > this.symbolVersion.getCapacity()) {
            this.symbolVersion = SymbolVersion.findVersion(minimumSize, this.options, this.minSize, this.maxSize, true);
        }

    }

    private int textLength() {
        // For example, 10 characters with skipAtEnd 2 give 8, and at position 5 getRemaining is
        // then 3.
        return this.text.length() - this.skipAtEnd;
    }

    public String getText() {
        return text;
    }

    public int getMark() {
        return mark;
    }

    public int getRemaining() {
        return this.textLength() - this.position;
    }

    public SymbolVersion getCache() {
        return symbolVersion;
    }

    public boolean hasMore() {
        return this.position < this.textLength();
    }

    public void clearMark() {
        this.mark = -1;
    }

    public void clearCache() {
        this.symbolVersion = null;
    }

    public void ensureCacheForOutput() {
        this.ensureCache(this.outputLength());
    }
}
