/*
 * Holds the BitMatrix of an encoded Aztec symbol and returns it as given.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

/** An encoded Aztec symbol's modules. */
final class EncodedSymbol {
    private final BitMatrix matrix;

    EncodedSymbol(BitMatrix matrix) {
        this.matrix = matrix;
    }

    BitMatrix getMatrix() {
        return matrix;
    }
}
