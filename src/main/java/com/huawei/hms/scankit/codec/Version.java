package com.huawei.hms.scankit.codec;

/** A QR Code version (1..40): the symbol is 17 + 4 * version modules wide. */
public final class Version {
    private final int versionNumber;

    Version(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        return String.valueOf(versionNumber);
    }
}
