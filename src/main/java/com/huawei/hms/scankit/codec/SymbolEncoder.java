/*
 * Builds an Aztec symbol from bytes. TextEncoder's bit stream is sized against a chosen layer
 * count or the smallest one that fits, then bit-stuffed into codewords and padded with
 * Reed-Solomon check words. The result is drawn into a square BitMatrix with the mode message,
 * bull's eye, orientation marks and, for full symbols, the reference grid. encode is the only
 * entry point, and the other methods are helpers it calls.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * Aztec symbol builder (ISO/IEC 24778): the high-level bits from {@link TextEncoder}, bit stuffing, Reed-Solomon check
 * words, the mode message, and the layers, finder (bull's eye), orientation marks and reference grid drawn.
 */
final class SymbolEncoder {
    // codeword size in bits for 0..32 layers
    private static final int[] WORD_SIZE = {4, 6, 6, 8, 8, 8, 8, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
        10, 10, 10, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};

    private SymbolEncoder() {
    }

    /**
     * @param minEccPercent minimal share of check words in percent
     * @param userLayers 0 for the smallest symbol, negative for that many compact layers, positive for full layers
     */
    static EncodedSymbol encode(byte[] data, int minEccPercent, int userLayers) {
        BitArray bits = new TextEncoder(data).encode();
        // Check bits are the requested share of the data plus a fixed 11; e.g. 100 data bits at 33
        // % give 33 + 11 = 44, so 144 bits must fit.
        int eccBits = bits.getSize() * minEccPercent / 100 + 11;
        int totalSizeBits = bits.getSize() + eccBits;
        boolean compact;
        int layers;
        int totalBitsInLayer;
        int wordSize;
        BitArray stuffedBits;
        if (userLayers != 0) {
            compact = userLayers < 0;
            layers = Math.abs(userLayers);
            if (layers > (compact ? 4 : 32)) {
                throw new IllegalArgumentException("Illegal value " + userLayers + " for layers");
            }
            totalBitsInLayer = totalBitsInLayer(layers, compact);
            wordSize = WORD_SIZE[layers];
            // Only whole codewords fit; the leftover bits of the layer stay as zero padding in
            // front of the message.
            int usableBitsInLayers = totalBitsInLayer - (totalBitsInLayer % wordSize);
            stuffedBits = stuffBits(bits, wordSize);
            if (stuffedBits.getSize() + eccBits > usableBitsInLayers
                || (compact && stuffedBits.getSize() > wordSize * 64)) {
                throw new IllegalArgumentException("Data too large for user specified layer");
            }
        } else {
            wordSize = 0;
            stuffedBits = null;
            // Tries sizes from small to large: i = 0..3 are compact symbols of 1..4 layers and i =
            // 4..32 are full symbols of i layers. The loop exits with compact, layers,
            // totalBitsInLayer, wordSize and stuffedBits set for the steps below.
            for (int i = 0; ; i++) {
                if (i > 32) {
                    throw new IllegalArgumentException("Data too large for an Aztec code");
                }
                compact = i <= 3;
                layers = compact ? i + 1 : i;
                totalBitsInLayer = totalBitsInLayer(layers, compact);
                // A quick test on the unstuffed size comes first, since stuffing can only add
                // bits.
                if (totalSizeBits > totalBitsInLayer) {
                    continue;
                }
                // Stuffing depends only on the word size, so it is redone just when that changes
                // between tries.
                if (stuffedBits == null || wordSize != WORD_SIZE[layers]) {
                    wordSize = WORD_SIZE[layers];
                    stuffedBits = stuffBits(bits, wordSize);
                }
                int usableBitsInLayers = totalBitsInLayer - (totalBitsInLayer % wordSize);
                if (compact && stuffedBits.getSize() > wordSize * 64) {
                    continue;
                }
                if (stuffedBits.getSize() + eccBits <= usableBitsInLayers) {
                    break;
                }
            }
        }
        BitArray messageBits = generateCheckWords(stuffedBits, totalBitsInLayer, wordSize);
        int messageSizeInWords = stuffedBits.getSize() / wordSize;
        BitArray modeMessage = new BitArray();
        if (compact) {
            // In a compact symbol, 2 bits of layers and 6 of words make two 4-bit words, extended
            // with check words to 7 words (28 bits). In a full symbol, 5 + 11 bits make four
            // words, extended to 10 words (40 bits).
            modeMessage.appendBits(layers - 1, 2);
            modeMessage.appendBits(messageSizeInWords - 1, 6);
            modeMessage = generateCheckWords(modeMessage, 28, 4);
        } else {
            modeMessage.appendBits(layers - 1, 5);
            modeMessage.appendBits(messageSizeInWords - 1, 11);
            modeMessage = generateCheckWords(modeMessage, 40, 4);
        }

        // a full symbol has a reference grid line every 16 modules from the centre
        int baseMatrixSize = (compact ? 11 : 14) + layers * 4;
        // Maps a position in the grid-free layout to its place in the matrix; compact symbols map
        // one to one.
        int[] alignmentMap = new int[baseMatrixSize];
        int matrixSize;
        if (compact) {
            matrixSize = baseMatrixSize;
            for (int i = 0; i < alignmentMap.length; i++) {
                alignmentMap[i] = i;
            }
        } else {
            // Adds one centre line plus a pair of lines for every 15 modules on each side; e.g. 32
            // full layers give base 142, (71 - 1) / 15 = 4 pairs, and 142 + 1 + 8 = 151.
            matrixSize = baseMatrixSize + 1 + 2 * ((baseMatrixSize / 2 - 1) / 15);
            int origCenter = baseMatrixSize / 2;
            int center = matrixSize / 2;
            for (int i = 0; i < origCenter; i++) {
                // Offsets i = 0..14 land on center + 1..15, and i = 15 jumps to center + 17,
                // leaving center + 16 for the grid line drawn below.
                int newOffset = i + i / 15;
                alignmentMap[origCenter - i - 1] = center - newOffset - 1;
                alignmentMap[origCenter + i] = center + newOffset + 1;
            }
        }
        BitMatrix matrix = new BitMatrix(matrixSize);

        // the data layers, outermost first, each a ring of two-module-wide sides
        for (int i = 0, rowOffset = 0; i < layers; i++) {
            // rowSize is the side length of ring i in module pairs. Each ring holds 4 sides ×
            // rowSize × 2 bits, e.g. 13 × 8 = 104 for one compact layer, which equals
            // totalBitsInLayer(1, true).
            int rowSize = (layers - i) * 4 + (compact ? 9 : 12);
            for (int j = 0; j < rowSize; j++) {
                int columnOffset = j * 2;
                for (int k = 0; k < 2; k++) {
                    // The four sides of a ring are read from consecutive quarters of its bits: the
                    // left side downward, the bottom rightward, the right side upward and the top
                    // leftward, with k picking one of the ring's two module lines.
                    if (messageBits.get(rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + k], alignmentMap[i * 2 + j]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 2 + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + j], alignmentMap[baseMatrixSize - 1 - i * 2 - k]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 4 + columnOffset + k)) {
                        matrix.set(alignmentMap[baseMatrixSize - 1 - i * 2 - k],
                            alignmentMap[baseMatrixSize - 1 - i * 2 - j]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 6 + columnOffset + k)) {
                        matrix.set(alignmentMap[baseMatrixSize - 1 - i * 2 - j], alignmentMap[i * 2 + k]);
                    }
                }
            }
            rowOffset += rowSize * 8;
        }

        // The mode message sits on the ring just outside the bull's eye, at radius 5 for compact
        // and 7 for full, where drawBullsEye also puts the orientation marks.
        drawModeMessage(matrix, compact, matrixSize, modeMessage);
        if (compact) {
            drawBullsEye(matrix, matrixSize / 2, 5);
        } else {
            drawBullsEye(matrix, matrixSize / 2, 7);
            for (int i = 0, j = 0; i < baseMatrixSize / 2 - 1; i += 15, j += 16) {
                // Grid lines lie at 0, 16, 32 … modules from the centre, dotted on every other
                // module; k starts at the centre's parity so the dots include the centre row and
                // column.
                for (int k = (matrixSize / 2) & 1; k < matrixSize; k += 2) {
                    matrix.set(matrixSize / 2 - j, k);
                    matrix.set(matrixSize / 2 + j, k);
                    matrix.set(k, matrixSize / 2 - j);
                    matrix.set(k, matrixSize / 2 + j);
                }
            }
        }
        return new EncodedSymbol(matrix);
    }

    private static void drawBullsEye(BitMatrix matrix, int center, int size) {
        // Draws dark square rings at even distances 0, 2, 4 (and 6 for size 7) from the centre;
        // rings at odd distances stay light.
        for (int i = 0; i < size; i += 2) {
            for (int j = center - i; j <= center + i; j++) {
                matrix.set(j, center - i);
                matrix.set(j, center + i);
                matrix.set(center - i, j);
                matrix.set(center + i, j);
            }
        }
        // orientation marks
        matrix.set(center - size, center - size);
        matrix.set(center - size + 1, center - size);
        matrix.set(center - size, center - size + 1);
        // The marks give three dark modules at the top-left corner, two at the top-right, one at
        // the bottom-right and none at the bottom-left, so each rotation looks different.
        matrix.set(center + size, center - size);
        matrix.set(center + size, center - size + 1);
        matrix.set(center + size, center + size - 1);
    }

    private static void drawModeMessage(BitMatrix matrix, boolean compact, int matrixSize, BitArray modeMessage) {
        int center = matrixSize / 2;
        if (compact) {
            // A compact symbol has 7 bits per side. The top runs left to right and the right side
            // top to bottom, while bits 14..20 and 21..27 are taken in reverse so the bottom and
            // left sides continue the turn.
            for (int i = 0; i < 7; i++) {
                int offset = center - 3 + i;
                if (modeMessage.get(i)) {
                    matrix.set(offset, center - 5);
                }
                if (modeMessage.get(i + 7)) {
                    matrix.set(center + 5, offset);
                }
                if (modeMessage.get(20 - i)) {
                    matrix.set(offset, center + 5);
                }
                if (modeMessage.get(27 - i)) {
                    matrix.set(center - 5, offset);
                }
            }
        } else {
            for (int i = 0; i < 10; i++) {
                // A full symbol has 10 bits per side. The term i / 5 skips one position, giving
                // offsets center - 5..center - 1 and center + 1..center + 5, so the centre module
                // stays free for the reference grid.
                int offset = center - 5 + i + i / 5;
                if (modeMessage.get(i)) {
                    matrix.set(offset, center - 7);
                }
                if (modeMessage.get(i + 10)) {
                    matrix.set(center + 7, offset);
                }
                if (modeMessage.get(29 - i)) {
                    matrix.set(offset, center + 7);
                }
                if (modeMessage.get(39 - i)) {
                    matrix.set(center - 7, offset);
                }
            }
        }
    }

    private static BitArray generateCheckWords(BitArray bitArray, int totalBits, int wordSize) {
        int messageSizeInWords = bitArray.getSize() / wordSize;
        int totalWords = totalBits / wordSize;
        int[] messageWords = new int[totalWords];
        for (int i = 0; i < messageSizeInWords; i++) {
            int value = 0;
            for (int j = 0; j < wordSize; j++) {
                value |= bitArray.get(i * wordSize + j) ? (1 << (wordSize - j - 1)) : 0;
            }
            messageWords[i] = value;
        }
        // Fills the trailing totalWords - messageSizeInWords entries with check words in place.
        new ReedSolomonEncoder(getField(wordSize)).encode(messageWords, totalWords - messageSizeInWords);
        BitArray messageBits = new BitArray();
        // Leading zero bits pad the result to exactly totalBits when the layer size is not a whole
        // number of words.
        messageBits.appendBits(0, totalBits % wordSize);
        for (int messageWord : messageWords) {
            messageBits.appendBits(messageWord, wordSize);
        }
        return messageBits;
    }

    private static GenericGF getField(int wordSize) {
        switch (wordSize) {
            case 4:
                return GenericGF.AZTEC_PARAM;
            case 6:
                return GenericGF.AZTEC_DATA_6;
            case 8:
                return GenericGF.AZTEC_DATA_8;
            case 10:
                return GenericGF.AZTEC_DATA_10;
            case 12:
                return GenericGF.AZTEC_DATA_12;
            default:
                throw new IllegalArgumentException("Unsupported word size " + wordSize);
        }
    }

    // words of all zeros or all ones are not allowed: a bit is stuffed after the first wordSize - 1 bits
    private static BitArray stuffBits(BitArray bits, int wordSize) {
        BitArray out = new BitArray();
        int n = bits.getSize();
        // mask covers every bit but the lowest, e.g. 111110 for 6-bit words. When those upper bits
        // are all ones or all zeros, the lowest bit is forced to the opposite value, and i-- makes
        // the input bit it displaced start the next word.
        int mask = (1 << wordSize) - 2;
        for (int i = 0; i < n; i += wordSize) {
            int word = 0;
            for (int j = 0; j < wordSize; j++) {
                // Input past the end is padded with ones.
                if (i + j >= n || bits.get(i + j)) {
                    word |= 1 << (wordSize - 1 - j);
                }
            }
            if ((word & mask) == mask) {
                out.appendBits(word & mask, wordSize);
                i--;
            } else if ((word & mask) == 0) {
                out.appendBits(word | 1, wordSize);
                i--;
            } else {
                out.appendBits(word, wordSize);
            }
        }
        return out;
    }

    private static int totalBitsInLayer(int layers, boolean compact) {
        // E.g. one compact layer gives (88 + 16) × 1 = 104 bits, and four full layers give (112 +
        // 64) × 4 = 704.
        return ((compact ? 88 : 112) + 16 * layers) * layers;
    }
}
