/*
 * Assigns cluster values to the codewords of a grid of columns, where the first and last columns
 * act as row indicators bounding the data columns between them. solve prunes both indicator
 * columns, then repeats refineOnce, which counts data codewords whose cluster disagrees with the
 * indicators and copies a valid cluster from nearby cells onto them. All steps read and write the
 * shared blocks array in place. Columns must be stored with setBlock before solve runs.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.Formatter;

final class GridSolver {

    private final CodeHeader dimensions;

    /**
     * Holds levels + 2 columns: index 0 is the left indicator, index levels + 1 the right
     * indicator, and 1 to levels the data columns.
     */
    private final EntryTable[] blocks;

    private final int levels;

    private DecodeOptions config;

    GridSolver(CodeHeader dimensions, DecodeOptions config) {
        this.dimensions = dimensions;
        this.levels = dimensions.getLevelCount();
        this.config = config;
        // The two extra slots hold the indicator columns at either end.
        blocks = new EntryTable[levels + 2];
    }

    /**
     * Returns the new count of consecutive misses. A codeword that can take the given cluster is
     * given it and resets the count to 0, one that cannot adds 1, and null or already-matching
     * codewords leave the count as it is.
     */
    private static int updateRun(int cluster, int run, Codeword codeword) {

        if (codeword == null) {
            return run;
        }
        if (!codeword.matchesCurrentCluster()) {
            if (codeword.matchesCluster(cluster)) {
                codeword.setCluster(cluster);
                return 0;
            }
            return run + 1;
        }
        return run;
    }

    /**
     * Collects up to 14 neighbours of row j: two rows above and below in the same column, and up
     * to two rows either side in the columns on each side. The first neighbour accepted by
     * propagateMark ends the search.
     */
    private void checkNeighbors(int blockIndex, int j, Codeword[] barcodeField) {
        Codeword currentCodeword = barcodeField[j];
        Codeword[] previousColumn = blocks[blockIndex - 1].getEntries();
        Codeword[] nextColumn;
        // When the right-hand column is not set, the left column is used on both sides.
        if (blocks[blockIndex + 1] != null) {
            nextColumn = blocks[blockIndex + 1].getEntries();
        } else {
            nextColumn = previousColumn;
        }
        // Slots 0, 1, 8 and 9 hold same-column cells; the rest hold cells from the side columns,
        // so closer cells are tried first.
        Codeword[] codewords = new Codeword[14];
        codewords[2] = previousColumn[j];
        codewords[3] = nextColumn[j];
        if (j > 0) {
            codewords[0] = barcodeField[j - 1];
            codewords[4] = previousColumn[j - 1];
            codewords[5] = nextColumn[j - 1];
        }
        if (j > 1) {
            codewords[8] = barcodeField[j - 2];
            codewords[10] = previousColumn[j - 2];
            codewords[11] = nextColumn[j - 2];
        }
        if (j < barcodeField.length - 1) {
            codewords[1] = barcodeField[j + 1];
            codewords[6] = previousColumn[j + 1];
            codewords[7] = nextColumn[j + 1];
        }
        if (j < barcodeField.length - 2) {
            codewords[9] = barcodeField[j + 2];
            codewords[12] = previousColumn[j + 2];
            codewords[13] = nextColumn[j + 2];
        }
        for (Codeword codeword : codewords) {
            if (propagateMark(currentCodeword, codeword)) {
                return;
            }
        }
    }

    /**
     * Only an EntryPruner can be pruned, so any other EntryTable fails the decode.
     */
    private void initBlock(EntryTable barcodeFields) throws DecodeException {
        if (barcodeFields != null) {
            try {
                ((EntryPruner) barcodeFields).pruneRuns(dimensions);
            } catch (ClassCastException e) {
                throw DecodeException.getInstance();
            }
        }
    }

    /**
     * Copies the source cluster only from a non-null source that matches its own cluster and has
     * the same column value as the target.
     */
    private static boolean propagateMark(Codeword targetCodeword, Codeword sourceCodeword) {
        if (sourceCodeword == null) {
            return false;
        }

        if (!sourceCodeword.matchesCurrentCluster()) {
            return false;
        }

        if (sourceCodeword.getColumn() != targetCodeword.getColumn()) {
            return false;
        }

        targetCodeword.setCluster(sourceCodeword.getCluster());
        return true;
    }

    /**
     * Returns the number of mismatched codewords counted before repair; 0 means the grid is
     * settled and no repair pass runs.
     */
    private int refineOnce() {
        int changes = countMarks();
        if (changes == 0) {
            return 0;
        }

        for (int i = 1; i < levels + 1; i++) {
            Codeword[] barcodeField = blocks[i].getEntries();
            for (int j = 0; j < barcodeField.length; j++) {
                if (barcodeField[j] == null || barcodeField[j].matchesCurrentCluster()) {
                    continue;
                }
                checkNeighbors(i, j, barcodeField);
            }
        }
        return changes;
    }

    private int countMarks() {
        // Rows where both indicators agree are fixed first, so the counts below cover only what
        // remains.
        clearAgreedCells();
        return countLeft() + countRight();
    }

    /**
     * For each row where both indicators give the same cluster, forces that cluster onto every
     * data codeword in the row and clears any codeword that still does not match it.
     */
    private void clearAgreedCells() {
        if (blocks[0] == null || blocks[levels + 1] == null) {
            return;
        }
        Codeword[] leftColumn = blocks[0].getEntries();
        Codeword[] rightColumn = blocks[levels + 1].getEntries();

        for (int i = 0; i < leftColumn.length; i++) {
            if (!(leftColumn[i] != null && rightColumn[i] != null
                && leftColumn[i].getCluster() == rightColumn[i].getCluster())) {
                continue;
            }
            for (int j = 1; j <= levels; j++) {
                Codeword unassignedCodeword = blocks[j].getEntries()[i];
                if (unassignedCodeword == null) {
                    continue;
                }
                unassignedCodeword.setCluster(leftColumn[i].getCluster());
                if (!unassignedCodeword.matchesCurrentCluster()) {
                    blocks[j].getEntries()[i] = null;
                }
            }
        }

    }

    /**
     * Walks each row from the left indicator to the right, trying to fit the indicator's cluster,
     * and counts codewords still mismatched.
     */
    private int countLeft() {
        if (blocks[0] == null) {
            return 0;
        }
        Codeword[] leftColumn = blocks[0].getEntries();
        int numberChanged = 0;

        for (int i = 0; i < leftColumn.length; i++) {
            if (leftColumn[i] == null) {
                continue;
            }
            int cluster = leftColumn[i].getCluster();
            int consecutiveNoMatch = 0;

            // The row scan stops after two consecutive codewords that cannot take the cluster, so
            // a bad patch does not spread to cells further away.
            for (int j = 1; j < levels + 1 && consecutiveNoMatch < 2; j++) {
                Codeword codeword = blocks[j].getEntries()[i];
                if (codeword == null) {
                    continue;
                }
                consecutiveNoMatch = updateRun(cluster, consecutiveNoMatch, codeword);
                if (!codeword.matchesCurrentCluster()) {
                    numberChanged++;
                }
            }
        }
        return numberChanged;
    }

    /**
     * Mirrors countLeft, walking from the right edge toward the left; the scan starts at the right
     * indicator column itself.
     */
    private int countRight() {
        if (blocks[levels + 1] == null) {
            return 0;
        }
        Codeword[] rightColumn = blocks[levels + 1].getEntries();
        int numberChanged = 0;

        for (int i = 0; i < rightColumn.length; i++) {
            if (rightColumn[i] == null) {
                continue;
            }
            int cluster = rightColumn[i].getCluster();
            int consecutiveNoMatch = 0;
            for (int j = levels + 1; j > 0 && consecutiveNoMatch < 2; j--) {
                Codeword codeword = blocks[j].getEntries()[i];
                if (codeword == null) {
                    continue;
                }
                consecutiveNoMatch = updateRun(cluster, consecutiveNoMatch, codeword);
                if (!codeword.matchesCurrentCluster()) {
                    numberChanged++;
                }
            }
        }
        return numberChanged;
    }

    int getLevelCount() {
        return levels;
    }

    EntryTable getBlock(int blockIndex) {
        return blocks[blockIndex];
    }

    void setBlock(int blockIndex, EntryTable blockValue) {
        blocks[blockIndex] = blockValue;
    }

    void setConfig(DecodeOptions config) {
        this.config = config;
    }

    int getWidth() {
        return dimensions.getWidth();
    }

    int getHeight() {
        return dimensions.getHeight();
    }

    DecodeOptions getConfig() {
        return config;
    }

    /**
     * Returns the same blocks array, now updated in place.
     */
    EntryTable[] solve() throws DecodeException {
        initBlock(blocks[0]);
        initBlock(blocks[levels + 1]);

        // Keep refining while the number of unresolved codewords shrinks.
        int maxCountMarks = 928;
        int countMarks =
            0;
        // Stops when a pass reports 0 or fails to shrink the count. For example, passes giving 12,
        // 5, 5 set the limit to 12, then 5, and the third pass ends the loop because 5 is not
        // below 5.
        while ((countMarks = refineOnce()) > 0 && countMarks < maxCountMarks) {
            maxCountMarks = countMarks;
        }

        return blocks;
    }

    @Override
    public String toString() {
        // The row count comes from the left indicator when present, otherwise from the right one.
        EntryTable entryTable = blocks[0] != null ? blocks[0] : blocks[levels + 1];
        try (Formatter formatter = new Formatter()) {
            for (int i = 0; i < entryTable.getEntries().length; i++) {
                // Each row begins with its index, then has one entry per column: a placeholder for
                // a missing column or codeword, or the cluster and row of the codeword.
                formatter.format(StringDecoder._se_v1("").intern(), i);
                for (int j = 0; j < levels + 2; j++) {
                    if (blocks[j] == null) {
                            formatter.format(StringDecoder._se_v1("").intern());
                        continue;
                    }
                    Codeword codeword = blocks[j].getEntries()[i];
                    if (codeword == null) {
                        formatter.format(StringDecoder._se_v1("").intern());
                        continue;
                    }
                    formatter.format(StringDecoder._se_v1("").intern(),
                        codeword.getCluster(), codeword.getRow());
                }
                formatter.format(StringDecoder._se_v1("").intern());
            }
            return formatter.toString();
        }
    }
}
