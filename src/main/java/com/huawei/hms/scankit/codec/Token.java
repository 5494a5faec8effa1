/*
 * Records Aztec high-level encoding as immutable tokens, each linked to the one before, so several
 * chains can share a common prefix. add appends a fixed-width code, and addBinaryShift appends a
 * run of raw bytes that is read from the text only when written. appendTo writes just one token's
 * own bits, so a full stream comes from following getPrevious back from the last token and writing
 * the chain first to last.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;

/** A step of the Aztec high-level encoding, linked back to the step before: a code of some bits, or a binary shift. */
abstract class Token {
    /**
     * A zero-bit token with no predecessor, usable as the start of a chain.
     */
    static final Token EMPTY = new SimpleToken(null, 0, 0);

    private final Token previous;

    Token(Token previous) {
        this.previous = previous;
    }

    final Token getPrevious() {
        return previous;
    }

    final Token add(int value, int bitCount) {
        return new SimpleToken(this, value, bitCount);
    }

    final Token addBinaryShift(int start, int byteCount) {
        return new BinaryShiftToken(this, start, byteCount);
    }

    abstract void appendTo(BitArray bits, byte[] text);

    private static final class SimpleToken extends Token {
        private final int value;
        private final int bitCount;

        SimpleToken(Token previous, int value, int bitCount) {
            super(previous);
            this.value = value;
            this.bitCount = bitCount;
        }

        @Override
        void appendTo(BitArray bits, byte[] text) {
            bits.appendBits(value, bitCount);
        }
    }

    private static final class BinaryShiftToken extends Token {
        private final int start;
        private final int byteCount;

        BinaryShiftToken(Token previous, int start, int byteCount) {
            super(previous);
            this.start = start;
            this.byteCount = byteCount;
        }

        // B/S (31), a 5-bit length (1..31) or 0 and an 11-bit length less 31; runs of 32..62 bytes as two shifts
        @Override
        void appendTo(BitArray bits, byte[] text) {
            for (int i = 0; i < byteCount; i++) {
                // E.g. 40 bytes give B/S, length 31 and 31 bytes, then at i = 31 a second B/S,
                // length 9 and 9 bytes. 100 bytes give one B/S and a 16-bit field of 69, which is
                // five zero bits and the 11-bit length less 31.
                if (i == 0 || (i == 31 && byteCount <= 62)) {
                    bits.appendBits(31, 5);
                    if (byteCount > 62) {
                        bits.appendBits(byteCount - 31, 16);
                    } else if (i == 0) {
                        bits.appendBits(Math.min(byteCount, 31), 5);
                    } else {
                        bits.appendBits(byteCount - 31, 5);
                    }
                }
                // appendBits writes the low 8 bits, so negative bytes come out as their unsigned
                // value.
                bits.appendBits(text[start + i], 8);
            }
        }
    }
}
