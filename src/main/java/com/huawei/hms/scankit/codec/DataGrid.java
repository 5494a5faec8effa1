/*
 * Fills a numcols by numrows grid with the bits of Data Matrix codewords. layout walks alternating
 * diagonal sweeps and places each codeword as an eight-module utah shape, or as one of four corner
 * shapes when the walk reaches certain positions. Each placement consumes the next codeword index
 * pos. module wraps coordinates that fall off the top or left edge back into the grid. Call layout
 * before reading modules with get.
 */
package com.huawei.hms.scankit.codec;

/** Places Data Matrix codewords in the data region (ISO/IEC 16022 annex F: "utah" shapes and the four corners). */
final class DataGrid {
    private final CharSequence codewords;
    private final int numcols;
    private final int numrows;
    /**
     * One byte per module in row-major order: -1 means unset, 0 or 1 means placed. hasBit tests
     * for "placed".
     */
    private final byte[] bits;

    DataGrid(CharSequence codewords, int numcols, int numrows) {
        this.codewords = codewords;
        this.numcols = numcols;
        this.numrows = numrows;
        this.bits = new byte[numcols * numrows];
        java.util.Arrays.fill(this.bits, (byte) -1);
    }

    boolean get(int col, int row) {
        return bits[row * numcols + col] == 1;
    }

    private void setBit(int col, int row, boolean bit) {
        bits[row * numcols + col] = (byte) (bit ? 1 : 0);
    }

    private boolean hasBit(int col, int row) {
        return bits[row * numcols + col] >= 0;
    }

    void layout() {
        int pos = 0;
        // The walk begins at row 4, column 0, as the annex F placement requires.
        int row = 4;
        int col = 0;
        do {
            if (row == numrows && col == 0) {
                corner(pos++, new int[] {numrows - 1, 0, numrows - 1, 1, numrows - 1, 2, 0, numcols - 2,
                    0, numcols - 1, 1, numcols - 1, 2, numcols - 1, 3, numcols - 1});
            }
            if (row == numrows - 2 && col == 0 && numcols % 4 != 0) {
                corner(pos++, new int[] {numrows - 3, 0, numrows - 2, 0, numrows - 1, 0, 0, numcols - 4,
                    0, numcols - 3, 0, numcols - 2, 0, numcols - 1, 1, numcols - 1});
            }
            if (row == numrows - 2 && col == 0 && numcols % 8 == 4) {
                corner(pos++, new int[] {numrows - 3, 0, numrows - 2, 0, numrows - 1, 0, 0, numcols - 2,
                    0, numcols - 1, 1, numcols - 1, 2, numcols - 1, 3, numcols - 1});
            }
            if (row == numrows + 4 && col == 2 && numcols % 8 == 0) {
                corner(pos++, new int[] {numrows - 1, 0, numrows - 1, numcols - 1, 0, numcols - 3, 0, numcols - 2,
                    0, numcols - 1, 1, numcols - 3, 1, numcols - 2, 1, numcols - 1});
            }
            // sweep up and to the right
            do {
                // Positions outside the grid or already filled by a corner shape are skipped, so
                // nothing is overwritten and pos counts only the codewords actually placed.
                if (row < numrows && col >= 0 && !hasBit(col, row)) {
                    utah(row, col, pos++);
                }
                row -= 2;
                col += 2;
            } while (row >= 0 && col < numcols);
            // After each sweep, this step moves to the start of the next diagonal in the opposite
            // direction.
            row++;
            col += 3;
            // sweep down and to the left
            do {
                if (row >= 0 && col < numcols && !hasBit(col, row)) {
                    utah(row, col, pos++);
                }
                row += 2;
                col -= 2;
            } while (row < numrows && col >= 0);
            row += 3;
            col++;
        } while (row < numrows || col < numcols);
        // fixed pattern in the lower right corner when unfilled
        if (!hasBit(numcols - 1, numrows - 1)) {
            setBit(numcols - 1, numrows - 1, true);
            setBit(numcols - 2, numrows - 2, true);
        }
    }

    private void module(int row, int col, int pos, int bit) {
        // A negative row moves to the bottom with a column shift of 4 - ((numrows + 4) % 8). For
        // example, with numrows 10: 14 % 8 = 6, so the column shifts by -2.
        if (row < 0) {
            row += numrows;
            col += 4 - ((numrows + 4) % 8);
        }
        if (col < 0) {
            col += numcols;
            row += 4 - ((numcols + 4) % 8);
        }
        int value = codewords.charAt(pos);
        // Bit 1 is the most significant: the mask 1 << (8 - bit) gives 0x80 for bit 1 and 0x01 for
        // bit 8.
        setBit(col, row, (value & (1 << (8 - bit))) != 0);
    }

    private void utah(int row, int col, int pos) {
        // The eight modules sit at offsets up and left of (row, col), and bit 8 lands on (row,
        // col) itself.
        module(row - 2, col - 2, pos, 1);
        module(row - 2, col - 1, pos, 2);
        module(row - 1, col - 2, pos, 3);
        module(row - 1, col - 1, pos, 4);
        module(row - 1, col, pos, 5);
        module(row, col - 2, pos, 6);
        module(row, col - 1, pos, 7);
        module(row, col, pos, 8);
    }

    // rowsAndCols holds the (row, col) of bits 1..8
    private void corner(int pos, int[] rowsAndCols) {
        for (int bit = 1; bit <= 8; bit++) {
            module(rowsAndCols[2 * bit - 2], rowsAndCols[2 * bit - 1], pos, bit);
        }
    }
}
