package com.huawei.hms.scankit.codec;

/**
 * EAN-13: which of the six left-half digits use number set B (G), by the first (implied) digit; bit 5 is the
 * second digit of the code, bit 0 the seventh (GS1 General Specifications, figure 5.2.2.4.1-1).
 */
final class ParityTables {
    static final int[] FIRST_DIGIT_PARITY = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private ParityTables() {
    }
}
