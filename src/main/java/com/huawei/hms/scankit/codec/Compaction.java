package com.huawei.hms.scankit.codec;

/** PDF417 data compaction: chosen per run (AUTO), or all text, byte or numeric compaction. */
public enum Compaction {
    AUTO, TEXT, BYTE, NUMERIC
}
