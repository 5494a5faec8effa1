package com.huawei.hms.scankit.codec;

/** QR Code data encoding modes (ISO/IEC 18004 table 2). */
public enum Mode {
    NUMERIC, ALPHANUMERIC, BYTE, KANJI
}
