package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitArray;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.Arrays;
import java.util.Map;

/** A reader of one-dimensional barcodes: decodes one row of black/white modules. */
public abstract class OneDReader {

    /** The barcode in the row, or DecodeException when the row holds none. */
    public abstract ScanFrame decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws DecodeException;

    /**
     * Fills {@code counters} with the widths of the runs of alternating colour from {@code start} (the first
     * run has the colour of the module at start). Throws when the row ends before all counters are filled
     * (the last run may end at the row's end).
     */
    protected static void recordPattern(BitArray row, int start, int[] counters) throws DecodeException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw DecodeException.getInstance();
        }
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            if (row.get(i) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (++counterPosition == numCounters) {
                    break;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw DecodeException.getInstance();
        }
    }

    /**
     * How far the run widths are from the pattern (0 = exact, scaled to one module); POSITIVE_INFINITY when the
     * row is too short or one run is off by more than maxIndividualVariance modules.
     */
    protected static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < counters.length; x++) {
            float variance = Math.abs(counters[x] - pattern[x] * unitBarWidth);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
