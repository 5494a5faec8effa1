package com.huawei.hms.scankit.codec;

/** One Data Matrix encodation (ASCII, C40, Text, X12, EDIFACT, Base 256); getLength() is its mode number. */
interface Encoder {
    int getLength();

    void encode(EncodedTextBuffer buffer);
}
