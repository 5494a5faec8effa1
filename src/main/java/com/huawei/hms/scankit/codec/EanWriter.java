package com.huawei.hms.scankit.codec;

/** EAN/UPC writers: a quiet zone of 9 modules on each side by default. */
public abstract class EanWriter extends BarcodeWriter {
    @Override
    public int getMargin() {
        return 9;
    }
}
