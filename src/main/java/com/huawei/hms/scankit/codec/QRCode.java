/*
 * Mutable holder for the parts of an encoded QR symbol: mode, error-correction level, version,
 * mask pattern and module matrix. The parts are filled through setters, and toString joins them
 * between fixed labels.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.He269d5a8;

public final class QRCode {
    private ErrorCorrectionLevel ecLevel;
    private Mode mode;
    private ByteMatrix matrix;
    /**
     * -1 means no mask has been chosen yet; isValidMaskPattern rejects it.
     */
    private int maskPattern = -1;
    private Version version;

    /**
     * The valid masks are the eight indices 0 to 7.
     */
    public static boolean isValidMaskPattern(int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }

    public ByteMatrix getMatrix() {
        return this.matrix;
    }

    public void setMatrix(ByteMatrix byteMatrix) {
        this.matrix = byteMatrix;
    }

    public void setEcLevel(ErrorCorrectionLevel ecLevel) {
        this.ecLevel = ecLevel;
    }


    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    @Override
    public String toString() {
        // Sized up front to 200 characters for the labelled fields.
        StringBuilder sb = new StringBuilder(200);
        sb.append(He269d5a8._se_v1("").intern());
        sb.append(He269d5a8._se_v1("").intern());
        sb.append(this.mode);
        sb.append(He269d5a8._se_v1("").intern());
        sb.append(this.ecLevel);
        sb.append(He269d5a8._se_v1("").intern());
        sb.append(this.version);
        sb.append(He269d5a8._se_v1("").intern());
        sb.append(this.maskPattern);
        sb.append(He269d5a8._se_v1("").intern());
        return sb.toString();
    }
}
