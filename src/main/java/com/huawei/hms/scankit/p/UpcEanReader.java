package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitArray;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;
import com.huawei.hms.scankit.codec.EanCodes;
import com.huawei.hms.scankit.codec.OneDReader;

import java.util.Map;

/**
 * Row reader of the UPC/EAN family: start guard, the digits (subclass), end guard, quiet zone and check digit.
 */
public abstract class UpcEanReader extends OneDReader {
    // digit patterns as run widths (from a space): set A (L) for 0-9, then set B (G, mirrored) for 10-19
    static final int[][] L_AND_G_PATTERNS = EanCodes.PARITY_PATTERNS;

    /** Decodes the digits after the start guard into the builder; returns the offset after them. */
    protected abstract int decodeMiddle(BitArray row, int[] startGuardRange, StringBuilder result) throws DecodeException;

    abstract BarcodeFormat getBarcodeFormat();

    /** Whether the quiet zone after the end guard (offset..width) is clear. */
    public abstract boolean isQuietZoneClear(int offset, int width, BitArray row);

    /** Whether the start and end guards fit one symbol. */
    abstract boolean guardsMatch(int[] startGuardPattern, int[] endGuardPattern) throws DecodeException;

    protected abstract int[] decodeEnd(BitArray row, int rowOffset) throws DecodeException;

    @Override
    public ScanFrame decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws DecodeException {
        int[] startRange = null;
        int nextStart = 0;
        while (startRange == null) {
            int[] range = findGuardPattern(row, nextStart, false, EanCodes.GUARD_PATTERN);
            int quietStart = range[0] - (range[1] - range[0]);
            if (quietStart >= 0 && row.isRange(quietStart, range[0], false)) {
                startRange = range;
            }
            nextStart = range[1];
        }
        StringBuilder result = new StringBuilder(20);
        int endStart = decodeMiddle(row, startRange, result);
        int[] endRange = decodeEnd(row, endStart);
        if (!guardsMatch(startRange, endRange) || endRange[1] + (endRange[1] - endRange[0]) >= row.getSize()
            || !isQuietZoneClear(endRange[0], endRange[1], row)) {
            throw DecodeException.getInstance();
        }
        String text = result.toString();
        if (!checkChecksum(text)) {
            throw DecodeException.getInstance();
        }
        return new ScanFrame(text, null, new ScanPoint[] {new ScanPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
            new ScanPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber)}, getBarcodeFormat());
    }

    /** UPC/EAN check digit: weights 3 and 1 from the right, the last digit the check. */
    protected boolean checkChecksum(String digits) throws DecodeException {
        return EanCodes.isChecksumValid(digits);
    }

    /** Finds the runs matching pattern from rowOffset; returns {start, end}. */
    static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern) throws DecodeException {
        int[] counters = new int[pattern.length];
        int width = row.getSize();
        boolean isWhite = whiteFirst;
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            if (row.get(x) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == pattern.length - 1) {
                    if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[] {patternStart, x};
                    }
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        throw DecodeException.getInstance();
    }
}
