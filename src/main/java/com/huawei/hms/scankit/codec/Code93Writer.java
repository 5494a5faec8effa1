/*
 * Turns a string of at most 80 characters into one row of bar modules in the Code 93 layout: a
 * start pattern, a 9-module pattern per character, two check characters, a stop pattern and one
 * final bar. encode accepts only BarcodeFormat.CODE_93 and hands everything else to the
 * BarcodeWriter base. fillBits expands a PatternTable code into nine 0/1 modules, and
 * appendPattern copies them into the row.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends BarcodeWriter {
    // Weighted sum of character indices from right to left; weight wraps to 1 after maxWeight
    private static int computeChecksum(String contents, int maxWeight) {
        int total = 0;
        int weight = 1;
        for (int length = contents.length() - 1; length >= 0; length--) {
            total += StringDecoder.decode("").intern().indexOf(contents.charAt(length)) * weight;
            if (++weight > maxWeight) {
                weight = 1;
            }
        }
        // The result lies in 0..46 for non-negative indices, so it picks a character pattern and
        // never entry 47, the start/stop pattern. Example: indices 1, 2, 3 read right to left give
        // 3*1 + 2*2 + 1*3 = 10.
        return total % 47;
    }

    private static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int module : pattern) {
            int next = pos + 1;
            target[pos] = module != 0;
            pos = next;
        }
        // This is always 9 because every pattern passed in is fillBits' nine-entry array. Callers
        // add it to their own write position.
        return 9;
    }

    private static void fillBits(int encoding, int[] pattern) {
        for (int bit = 0; bit < 9; bit++) {
            // Reads the low nine bits most significant first, so bit 8 becomes pattern[0].
            pattern[bit] = (encoding & (1 << (8 - bit))) != 0 ? 1 : 0;
        }
    }

    @Override // com.huawei.hms.scankit.codec.BarcodeWriter
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.CODE_93) {
            return super.encode(contents, format, width, height, hints);
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
    }

    @Override // com.huawei.hms.scankit.codec.BarcodeWriter
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        int i = 0;
        if (length <= 80) {
            int[] pattern = new int[9];
            // Start, characters, two checks and stop take nine modules each. For 3 characters that
            // is (3 + 4) * 9 = 63, plus one slot for the closing bar.
            int codeWidth = (contents.length() + 2 + 2) * 9;
            fillBits(PatternTable.PATTERNS[47], pattern);
            boolean[] bits = new boolean[codeWidth + 1];
            int position = appendPattern(bits, 0, pattern);
            String alphabet = StringDecoder.decode("").intern();
            while (i < length) {
                int indexOf = alphabet.indexOf(contents.charAt(i));
                if (indexOf >= 0) {
                    fillBits(PatternTable.PATTERNS[indexOf], pattern);
                    position += appendPattern(bits, position, pattern);
                    i++;
                } else {
                    throw new IllegalArgumentException(StringDecoder.decode("").intern());
                }
            }
            int firstCheck = computeChecksum(contents, 20);
            fillBits(PatternTable.PATTERNS[firstCheck], pattern);
            int position2 = position + appendPattern(bits, position, pattern);
            // The second check covers the data plus the first check character, with weights
            // wrapping after 15.
            fillBits(PatternTable.PATTERNS[computeChecksum(contents + alphabet.charAt(firstCheck), 15)], pattern);
            int position3 = position2 + appendPattern(bits, position2, pattern);
            fillBits(PatternTable.PATTERNS[47], pattern);
            // The index after the stop pattern equals codeWidth, the last slot, which gets the
            // terminating bar.
            bits[position3 + appendPattern(bits, position3, pattern)] = true;
            return bits;
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern() + length);
    }
}
