package com.huawei.hms.scankit.codec;

/** Data Matrix symbol shape choice: any symbol, only the square ones, or only the small (rectangular) ones. */
public enum EncodeOptions {
    DEFAULT, NON_MICRO, MICRO
}
