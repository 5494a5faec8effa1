/*
 * Holds a fixed-size grid of bytes stored row by row, so the cell at column x and row y lives at
 * cells[y][x]. Cells start at zero. They can be read and written one at a time with bounds checks,
 * or all at once with fill, and toString renders the grid as text with one output line per row.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.Arrays;

public final class ByteMatrix {
    /**
     * The outer index is the row (0 to height-1) and the inner index is the column (0 to width-1);
     * the array is allocated once and never replaced.
     */
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first, so the array is height by width; a negative size makes the array
        // creation throw NegativeArraySizeException.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        try {
            // The row is checked before cells[y] is indexed for the column, so an out-of-range y
            // never reaches the inner lookup; either failure surfaces as
            // ArrayIndexOutOfBoundsException.
            if (!ArrayBounds.isValidIndex(cells, y) || !ArrayBounds.isValidIndex(cells[y], x)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return cells[y][x];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }


    public void fill(byte value) {
        for (byte[] bytes : cells) {
            Arrays.fill(bytes, value);
        }
    }

    public void set(int x, int y, int value) {
        try {
            if (!ArrayBounds.isValidIndex(cells, y) || !ArrayBounds.isValidIndex(cells[y], x)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // The cast keeps only the low eight bits, so 257 is stored as 1 and 255 as -1.
            cells[y][x] = (byte) value;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public void set(int x, int y, boolean value) {
        try {
            if (!ArrayBounds.isValidIndex(cells, y) || !ArrayBounds.isValidIndex(cells[y], x)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // true is stored as 1 and false as 0, the same two values toString tells apart.
            cells[y][x] = (byte) (value ? 1 : 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Returns the internal array itself, so writes through it change this matrix and skip the
     * bounds checks.
     */
    public byte[][] getCells() {
        return cells;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    @Override
    public String toString() {
        // The capacity reserves two characters per cell plus two; for width 3 and height 2 that is
        // 3*2*2+2 = 14.
        StringBuilder result = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytes = cells[y];

            for (int x = 0; x < width; ++x) {
                byte aByte = bytes[x];
                // Each cell appends one of three fixed strings: one for 0, one for 1, and one
                // shared by every other value.
                switch (aByte) {
                    case 0:
                        result.append(StringDecoder._se_v1("").intern());
                        break;
                    case 1:
                        result.append(StringDecoder._se_v1("").intern());
                        break;
                    default:
                        result.append(StringDecoder._se_v1("").intern());
                }
            }

            result.append('\n');
        }
        return result.toString();
    }
}
