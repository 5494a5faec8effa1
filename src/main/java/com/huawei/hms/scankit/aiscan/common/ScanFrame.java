/*
 * Immutable record of one decode result, built by a reader from the text, raw bytes, locating
 * points and format. It is stamped with the wall-clock time of its creation.
 */
package com.huawei.hms.scankit.aiscan.common;

/** What a reader found: the text, its raw bytes, the points that locate it and its symbology. */
public class ScanFrame {
    private final String text;
    private final byte[] rawBytes;
    private final ScanPoint[] resultPoints;
    private final BarcodeFormat barcodeFormat;
    private final long timestamp;

    public ScanFrame(String text, byte[] rawBytes, ScanPoint[] resultPoints, BarcodeFormat barcodeFormat) {
        this.text = text;
        // The arrays are stored as passed and the getters return those same objects, so a change
        // made on either side is seen by the other.
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.barcodeFormat = barcodeFormat;
        this.timestamp = System.currentTimeMillis();
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ScanPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Returns the decoded text itself, which is null when the frame was built with null text.
        return text;
    }
}
