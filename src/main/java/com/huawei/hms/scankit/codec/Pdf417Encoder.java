/*
 * Set the options through the setters, then call encode, then read getBarcodeMatrix, which stays
 * null until the first encode and is replaced by each later one. encode lays the length
 * descriptor, high-level codewords, pad codewords and checkCodewords' output into one cols × rows
 * array, with the grid from determineDimensions, and paints each row through CODEWORD_TABLE, which
 * is filled once at class load.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.pdf417.PDF417Common;

import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * PDF417 symbol builder (ISO/IEC 15438): high-level codewords from {@link Pdf417HighLevelEncoder}, the symbol length
 * descriptor and pad codewords, Reed-Solomon check codewords over GF(929), and the rows of start pattern, row
 * indicators, data codewords (bar patterns of the row's cluster) and stop pattern.
 */
final class Pdf417Encoder {
    private static final int START_PATTERN = 0x1fea8;
    private static final int STOP_PATTERN = 0x3fa29;
    private static final int PAD_CODEWORD = 900;

    // bar pattern (17 modules) of each codeword in the clusters 0, 3 and 6, from the served symbol table
    private static final int[][] CODEWORD_TABLE = new int[3][929];

    static {
        // Each 17-module pattern is split into its eight bar/space widths, bars at even indexes;
        // the cluster number (first bar minus second plus third minus fourth, plus 9, mod 9) is 0,
        // 3 or 6 for the table's patterns, so cluster / 3 selects the table row, and the pattern
        // is stored under its codeword value.
        for (int symbol : PDF417Common.SYMBOL_TABLE) {
            int[] widths = new int[8];
            int element = 0;
            for (int bit = 16; bit >= 0; bit--) {
                boolean bar = ((symbol >> bit) & 1) == 1;
                if (bit < 16 && bar != (((symbol >> (bit + 1)) & 1) == 1)) {
                    element++;
                }
                widths[element]++;
            }
            int cluster = (widths[0] - widths[2] + widths[4] - widths[6] + 9) % 9;
            CODEWORD_TABLE[cluster / 3][PDF417Common.getCodeword(symbol)] = symbol;
        }
    }

    /**
     * These settings persist across encode calls; charset and compaction go to the high-level
     * encoder.
     */
    private boolean compact;
    private Compaction compaction = Compaction.AUTO;
    private Charset charset;
    private int minCols = 1;
    private int maxCols = 30;
    private int minRows = 3;
    private int maxRows = 90;
    private BarcodeMatrix barcodeMatrix;

    void setCompact(boolean compact) {
        this.compact = compact;
    }

    void setCompaction(Compaction compaction) {
        this.compaction = compaction;
    }

    void setDimensions(int minCols, int maxCols, int minRows, int maxRows) {
        this.minCols = minCols;
        this.maxCols = maxCols;
        this.minRows = minRows;
        this.maxRows = maxRows;
    }

    void setCharset(Charset charset) {
        this.charset = charset;
    }

    BarcodeMatrix getBarcodeMatrix() {
        return barcodeMatrix;
    }

    /** Encodes the message with 2^(level + 1) check codewords, level 0..8. */
    void encode(String msg, int level) throws WriterException {
        if (level < 0 || level > 8) {
            throw new WriterException("Error correction level must be between 0 and 8");
        }
        String highLevel = Pdf417HighLevelEncoder.encode(msg, compaction, charset);
        int sourceCodeWords = highLevel.length();
        // Level 2, say, gives 8 check codewords; the + 1 below is the length descriptor.
        int ecCount = 1 << (level + 1);
        if (sourceCodeWords + ecCount + 1 > 929) {
            throw new WriterException("Encoded message contains too many code words, message too big ("
                + msg.length() + " bytes)");
        }
        int[] dimension = determineDimensions(sourceCodeWords + 1 + ecCount);
        int cols = dimension[0];
        int rows = dimension[1];
        int pad = cols * rows - sourceCodeWords - 1 - ecCount;

        int[] codewords = new int[cols * rows];
        // The descriptor counts itself, the data and the pads but not the checks: with 10 data
        // codewords, level 2 and a 2 × 10 grid, pad is 1, the descriptor is 12, codewords[11] is
        // 900 and the checks fill 12 to 19.
        codewords[0] = sourceCodeWords + 1 + pad;
        for (int i = 0; i < sourceCodeWords; i++) {
            codewords[i + 1] = highLevel.charAt(i);
        }
        int dataCount = sourceCodeWords + 1 + pad;
        for (int i = sourceCodeWords + 1; i < dataCount; i++) {
            codewords[i] = PAD_CODEWORD;
        }
        int[] check = checkCodewords(codewords, dataCount, ecCount);
        System.arraycopy(check, 0, codewords, dataCount, ecCount);

        // Each row is start 17, left indicator 17, cols codewords of 17, right indicator 17 and
        // stop 18 modules, which is (cols + 4) * 17 + 1.
        barcodeMatrix = new BarcodeMatrix(rows, (cols + 4) * 17 + 1);
        for (int y = 0; y < rows; y++) {
            // Rows cycle through clusters 0, 3 and 6 (table rows 0 to 2), and each group of three
            // rows adds 30 to its indicators, which carry (rows - 1) / 3, cols - 1 and level * 3 +
            // (rows - 1) % 3 in rotating places; with rows 10, cols 2 and level 2, row 4 gets left
            // 36 and right 33.
            int cluster = y % 3;
            int base = (y / 3) * 30;
            int left;
            int right;
            if (cluster == 0) {
                left = base + (rows - 1) / 3;
                right = base + cols - 1;
            } else if (cluster == 1) {
                left = base + level * 3 + (rows - 1) % 3;
                right = base + (rows - 1) / 3;
            } else {
                left = base + cols - 1;
                right = base + level * 3 + (rows - 1) % 3;
            }
            int x = barcodeMatrix.addPattern(y, 0, START_PATTERN, 17);
            x = barcodeMatrix.addPattern(y, x, CODEWORD_TABLE[cluster][left], 17);
            for (int i = 0; i < cols; i++) {
                x = barcodeMatrix.addPattern(y, x, CODEWORD_TABLE[cluster][codewords[y * cols + i]], 17);
            }
            // Compact rows end with a single bar module after the data, leaving out the right
            // indicator and stop pattern, so the rest of the row stays 0.
            if (compact) {
                barcodeMatrix.addPattern(y, x, 1, 1);
            } else {
                x = barcodeMatrix.addPattern(y, x, CODEWORD_TABLE[cluster][right], 17);
                barcodeMatrix.addPattern(y, x, STOP_PATTERN, 18);
            }
        }
    }

    // columns and rows holding the codewords, as near to a 3:1 symbol as the bounds allow
    private int[] determineDimensions(int codewordCount) throws WriterException {
        double ratio = 0.0;
        int[] dimension = null;
        // rows is the ceiling of codewordCount / cols, so it only shrinks as cols grows; once it
        // drops below minRows no wider grid can qualify, while too many rows just skips to the
        // next width. A tie in distance from 3.0 goes to the wider grid.
        for (int cols = minCols; cols <= maxCols; cols++) {
            int rows = (codewordCount + cols - 1) / cols;
            if (rows < minRows) {
                break;
            }
            if (rows > maxRows) {
                continue;
            }
            double newRatio = ((17 * cols + 69) * 0.357) / (rows * 2.0);
            if (dimension != null && Math.abs(newRatio - 3.0) > Math.abs(ratio - 3.0)) {
                continue;
            }
            ratio = newRatio;
            dimension = new int[] {cols, rows};
        }
        // Reached when no width fit: if even minCols needs fewer than minRows rows, the grid is
        // minCols × minRows and encode pads it, e.g. 8 codewords with minCols 2 and minRows 6 give
        // 2 × 6 and 4 pads.
        if (dimension == null) {
            int rows = (codewordCount + minCols - 1) / minCols;
            if (rows < minRows) {
                dimension = new int[] {minCols, minRows};
            } else {
                throw new WriterException("Unable to fit message in columns");
            }
        }
        return dimension;
    }

    // check codewords: the remainder of data * x^k by prod(x - 3^i), i = 1..k, negated
    private static int[] checkCodewords(int[] data, int dataCount, int ecCount) {
        GaloisField field = GaloisField.PDF417;
        // generator[j] is the coefficient of x^j, and each pass multiplies the product by (x -
        // 3^i), ending with generator[ecCount] = 1.
        int[] generator = new int[ecCount + 1];
        generator[0] = 1;
        for (int i = 1; i <= ecCount; i++) {
            int root = field.exp(i);
            for (int j = i; j >= 0; j--) {
                int shifted = j > 0 ? generator[j - 1] : 0;
                generator[j] = field.subtract(shifted, field.multiply(generator[j], root));
            }
        }
        int[] remainder = new int[ecCount];
        // A shift register over the data codewords; remainder[0] holds the highest-degree term, so
        // the checks come out in the order they are written.
        for (int i = 0; i < dataCount; i++) {
            int feedback = field.add(data[i], remainder[0]);
            for (int j = 0; j < ecCount - 1; j++) {
                remainder[j] = field.subtract(remainder[j + 1], field.multiply(feedback, generator[ecCount - 1 - j]));
            }
            remainder[ecCount - 1] = field.subtract(0, field.multiply(feedback, generator[0]));
        }
        for (int j = 0; j < ecCount; j++) {
            remainder[j] = field.subtract(0, remainder[j]);
        }
        return remainder;
    }

    /** The symbol's modules, one row per PDF417 row. */
    static final class BarcodeMatrix {
        private final byte[][] rows;

        BarcodeMatrix(int height, int width) {
            rows = new byte[height][width];
        }

        int addPattern(int y, int x, int pattern, int width) {
            // Writes the pattern's low width bits, highest first, one byte per module, and returns
            // the next free column.
            for (int bit = width - 1; bit >= 0; bit--) {
                rows[y][x++] = (byte) ((pattern >> bit) & 1);
            }
            return x;
        }

        /** Each module xScale wide and each row yScale high, the last row first. */
        byte[][] getScaledMatrix(int xScale, int yScale) {
            int height = rows.length * yScale;
            byte[][] out = new byte[height][rows[0].length * xScale];
            for (int i = 0; i < height; i++) {
                // Source rows and modules are picked by integer division, e.g. xScale 2 maps
                // columns 4 and 5 to module 2.
                byte[] row = rows[i / yScale];
                byte[] scaled = out[height - i - 1];
                for (int x = 0; x < scaled.length; x++) {
                    scaled[x] = row[x / xScale];
                }
            }
            return out;
        }
    }
}
