package com.huawei.hms.scankit.codec;

/** QR Code error correction levels (ISO/IEC 18004, 7% / 15% / 25% / 30% recovery) with their format-info bits. */
public enum ErrorCorrectionLevel {
    L(0x01), M(0x00), Q(0x03), H(0x02);

    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    /** The level of the two format-info bits. */
    public static ErrorCorrectionLevel forBits(int bits) {
        for (ErrorCorrectionLevel level : values()) {
            if (level.bits == bits) {
                return level;
            }
        }
        throw new IllegalArgumentException("bits " + bits);
    }
}
