/*
 * Filters the Codewords of one edge column of a bounding box, left or right as chosen by leftSide,
 * against a header that the column's own entries encode. deriveHeader reads candidate values from
 * each entry's getRow() modulo 30, building a CodeHeader from them and nulling out entries that
 * disagree. pruneRuns and computeCounts then walk the rows from top to bottom and drop entries
 * whose getCluster() row numbers do not climb in order. All passes null entries in the shared
 * array from getEntries(), so each pass changes what later passes and callers see.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

final class EntryPruner extends EntryTable {
    private final boolean leftSide;

    EntryPruner(DecodeOptions bundingBox, boolean isLeft) {
        super(bundingBox);
        this.leftSide = isLeft;
    }

    private void pruneInvalid(Codeword[] codewords, CodeHeader header)
        throws DecodeException {
        // With v = getRow() % 30, slot 1 needs v / 3 equal to the error correction level and v % 3
        // equal to the lower part. Slot 0 needs 3v + 1 equal to the upper part, and slot 2 needs v
        // + 1 equal to the column count. E.g. left side, getCluster() 4 and v 17 fall in slot 1,
        // so the level must be 5 and the lower part 2.
        for (int ii = 0; ii < codewords.length; ii++) {
            Codeword current = codewords[ii];
            if (codewords[ii] == null) {
                continue;
            }
            int rowIdx = current.getRow() % 30;
            int cwNumber = current.getCluster();
            if (cwNumber > header.getRowCount()) {
                codewords[ii] = null;
            } else if (leftSide) {
                switch (cwNumber % 3) {
                    case 1:
                        if ((rowIdx / 3) != header.getErrorCorrectionLevel()
                            || (rowIdx % 3) != header.getRowCountLowerPart()) {
                            codewords[ii] = null;
                        }
                        break;
                    case 0:
                        if (rowIdx * 3 + 1 != header.getRowCountUpperPart()) {
                            codewords[ii] = null;
                        }
                        break;
                    case 2:
                        rowIdx = rowIdx + 1;
                        if (rowIdx != header.getColumnCount()) {
                            codewords[ii] = null;
                        }
                        break;
                    // A negative getCluster() gives a negative remainder in Java, which lands here
                    // and aborts with DecodeException.
                    default:
                        throw DecodeException.getInstance();
                }
            } else {
                // Adding 2 shifts the right side's slots against the left, so getCluster() 4 falls
                // in slot 0 here instead of slot 1.
                switch ((cwNumber + 2) % 3) {
                    case 1:
                        if ((rowIdx / 3) != header.getErrorCorrectionLevel()
                            || (rowIdx % 3) != header.getRowCountLowerPart()) {
                            codewords[ii] = null;
                        }
                        break;
                    case 0:
                        if (rowIdx * 3 + 1 != header.getRowCountUpperPart()) {
                            codewords[ii] = null;
                        }
                        break;
                    case 2:
                        rowIdx = rowIdx + 1;
                        if (rowIdx != header.getColumnCount()) {
                            codewords[ii] = null;
                        }
                        break;
                    default:
                        throw DecodeException.getInstance();
                }
            }
        }
    }

    /**
     * Walks from the row of the side's top corner down to, but not including, the bottom corner's
     * row, refreshing each entry's cluster first. A row number equal to or one above the last
     * accepted one is kept. Any other jump starts again from the new value, unless that value
     * reaches the header's row count, in which case the entry is nulled.
     */
    private void scoreRuns(CodeHeader codeHeader) {
        // Runs.
        int rowHistory = -1;
        int runLength = 0;
        int leadIndex;
        // Run with largest length.
        int maxRunLength = 1;
        // Set Boundary.
        int endIndex;
        DecodeOptions effectiveBounds = getBounds();
        ScanPoint begin = leftSide ? effectiveBounds.getTopLeft() : effectiveBounds.getTopRight();
        ScanPoint end = leftSide ? effectiveBounds.getBottomLeft() : effectiveBounds.getBottomRight();
        leadIndex = toIndex((int) begin.getY());
        endIndex = toIndex((int) end.getY());
        Codeword[] codewords = getEntries();

        while (leadIndex < endIndex) {
            Codeword current = codewords[leadIndex];
            if (current == null) {
                ++leadIndex;
                continue;
            }
            current.computeCluster();
            int historyDiff = current.getCluster() - rowHistory;
            if (historyDiff == 0) {
                ++runLength;
            } else if (historyDiff == 1) {
                maxRunLength = Math.max(maxRunLength, runLength);
                runLength = 1;
                rowHistory = current.getCluster();
            } else if (current.getCluster() >= codeHeader.getRowCount()) {
                codewords[leadIndex] = null;
            } else {
                runLength = 1;
                rowHistory = current.getCluster();
            }
            ++leadIndex;
        }
    }

    private void resetAll() {
        for (Codeword codeword : getEntries()) {
            if (codeword != null) {
                codeword.computeCluster();
            }
        }
    }

    void pruneRuns(CodeHeader codeHeader)
        throws DecodeException {
        // Clusters are refreshed and the header checks rerun first, so the walk sees current row
        // numbers with inconsistent entries already gone.
        Codeword[] codewords = getEntries();
        resetAll();
        pruneInvalid(codewords, codeHeader);
        int runLength = 0;
        int rowHistory = -1;
        int endIndex;
        int leadIndex;

        DecodeOptions usedBounds = getBounds();
        ScanPoint begin = this.leftSide ? usedBounds.getTopLeft() : usedBounds.getTopRight();
        ScanPoint end = this.leftSide ? usedBounds.getBottomLeft() : usedBounds.getBottomRight();
        int maxRun = 1;
        leadIndex = toIndex((int) begin.getY());
        endIndex = toIndex((int) end.getY());

        while (leadIndex < endIndex) {
            Codeword current = codewords[leadIndex];
            if (current == null) {
                ++leadIndex;
                continue;
            }
            int diff = current.getCluster() - rowHistory;

            if (diff == 0) {
                ++runLength;
            } else if (diff == 1) {
                maxRun = Math.max(maxRun, runLength);
                runLength = 1;
                rowHistory = current.getCluster();
            } else if (diff < 0 || current.getCluster() >= codeHeader.getRowCount() || diff > leadIndex) {
                codewords[leadIndex] = null;
            } else {
                // After a run longer than two, the gap is widened by maxRun - 2. E.g. with maxRun
                // 4, previous row 3 and row 5 at index 20, diff 2 becomes 4. The entry is then
                // dropped if any of slots 16 to 19 is filled; otherwise it starts a new run at row
                // 5.
                if (maxRun > 2) {
                    diff = diff * (maxRun - 2);
                }
                boolean hasOut = diff >= leadIndex;

                // Drop the entry if any of the preceding entries within the gap is set.
                if (!hasOut) {
                    int tempDiff = 1;
                    while (tempDiff <= diff && !hasOut) {
                        hasOut = codewords[leadIndex - tempDiff] != null;
                        tempDiff += 1;
                    }
                }
                if (hasOut) {
                    codewords[leadIndex] = null;
                } else {
                    runLength = 1;
                    rowHistory = current.getCluster();
                }
            }
            ++leadIndex;
        }
    }

    /**
     * @return CodeHeader, or null if the entries give no consistent header
     */
    CodeHeader deriveHeader()
        throws DecodeException {
        Codeword[] codewords = getEntries();
        IntCollector cwModThree = new IntCollector();
        IntCollector cwModThreeByRow = new IntCollector();
        IntCollector rowModThreeByColumn = new IntCollector();
        IntCollector rowModColumnCount = new IntCollector();

        for (Codeword current : codewords) {
            if (current == null) {
                continue;
            }
            current.computeCluster();
            int rowIndex = current.getRow() % 30;
            int cwIndex = current.getCluster();
            if (!leftSide) {
                cwIndex = cwIndex + 2;
            }

            // Each entry adds one value into a collector by slot, using the same mapping that
            // pruneInvalid checks: v + 1 for slot 2, 3v + 1 for slot 0, and v % 3 and v / 3 for
            // slot 1.
            switch (cwIndex % 3) {
                case 1:
                    rowModColumnCount.addValue(rowIndex / 3);
                    rowModThreeByColumn.addValue(rowIndex % 3);
                    break;
                case 0:
                    cwModThreeByRow.addValue(3 * rowIndex + 1);
                    break;
                case 2:
                    rowIndex = rowIndex + 1;
                    cwModThree.addValue(rowIndex);
                    break;
                default:
                    throw DecodeException.getInstance();
            }
        }
        // The first value of each collector's getValues() is used. The header is refused when a
        // collector is empty, the slot-2 value is below 1, or the slot-0 plus slot-1 values fall
        // outside 3 to 90; e.g. 52 + 2 = 54 passes.
        if (cwModThree.getValues().length == 0
            || cwModThreeByRow.getValues().length == 0
            || rowModThreeByColumn.getValues().length == 0
            || rowModColumnCount.getValues().length == 0
            || cwModThree.getValues()[0] < 1
            || (cwModThreeByRow.getValues()[0] + rowModThreeByColumn.getValues()[0]) < 3
            || (cwModThreeByRow.getValues()[0] + rowModThreeByColumn.getValues()[0]) > 90) {
            return null;
        }

        CodeHeader codeHeader =
            new CodeHeader(
                cwModThree.getValues()[0],
                cwModThreeByRow.getValues()[0],
                rowModThreeByColumn.getValues()[0],
                rowModColumnCount.getValues()[0]);
        // Entries disagreeing with the header are removed before it is returned, so the table
        // changes even on success.
        pruneInvalid(codewords, codeHeader);
        return codeHeader;
    }

    /**
     * Counts the entries per row, or returns null if no header can be derived.
     */
    int[] computeCounts()
        throws DecodeException {
        CodeHeader codeHeader = deriveHeader();
        if (codeHeader == null) {
            return null;
        }
        // scoreRuns needs the header's row count, and it nulls further entries before they are
        // counted.
        scoreRuns(codeHeader);
        int maxCount = codeHeader.getRowCount();
        // One counter for each row number below the row count, and higher ones are ignored; e.g.
        // row count 3 with entries at rows 0, 0 and 1 gives [2, 1, 0].
        int[] result = new int[maxCount];

        for (Codeword entry : getEntries()) {
            if (null == entry) {
                continue;
            }
            int idx = entry.getCluster();
            if (idx < maxCount) {
                result[idx] += 1;
            }
        }
        return result;
    }

    boolean isLeftSide() {
        return leftSide;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + leftSide + "\n" + super.toString();
    }
}
