/*
 * Holds at most one Codeword per pixel row of a bounding box, indexed by row minus the box's
 * minimum Y. Subclasses such as EntryPruner get lookup by absolute row and a search that falls
 * back to nearby rows.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Formatter;

class EntryTable {
    private final DecodeOptions bounds;

    private final Codeword[] entries;

    EntryTable(DecodeOptions bundingBox) {
        this.bounds = new DecodeOptions(bundingBox);
        // There is one slot per row from minY to maxY inclusive, so a box over rows 40 to 49 gets
        // 10 slots.
        this.entries = new Codeword[bundingBox.getMaxY() - bundingBox.getMinY() + 1];
    }

    final DecodeOptions getBounds() {
        return bounds;
    }

    final Codeword entryAt(int row) {
        // A row outside the box's Y range maps outside the array and throws.
        return entries[toIndex(row)];
    }

    final void setEntryAt(int row, Codeword entry) {
        entries[toIndex(row)] = entry;
    }

    /**
     * Returns the entry of the row, or else the closest non-null entry up to four rows away.
     */
    final Codeword nearestEntry(int rowIdx) {
        Codeword codewordEntry = entryAt(rowIdx);
        if (codewordEntry != null) {
            return codewordEntry;
        }

        // Searches outward from the row, checking above before below at each distance from 1 to 4,
        // and skips indices past either end of the array.
        for (int ii = 1; ii < 5; ii++) {
            int nearIdx = toIndex(rowIdx) - ii;
            if (nearIdx >= 0) {
                codewordEntry = entries[nearIdx];
                if (codewordEntry != null) {
                    return codewordEntry;
                }
            }
            nearIdx = toIndex(rowIdx) + ii;
            if (nearIdx < entries.length) {
                codewordEntry = entries[nearIdx];
                if (codewordEntry != null) {
                    return codewordEntry;
                }
            }
        }

        return null;
    }

    final Codeword[] getEntries() {
        return entries;
    }

    /**
     * Converts an absolute row offset into an index of the entries array.
     */
    final int toIndex(int offset) {
        // E.g. with minY 40, row 45 maps to index 5.
        return offset - bounds.getMinY();
    }

    @Override
    public String toString() {
        try (Formatter formatter = new Formatter()) {
            int rowIdx = 0;
            for (Codeword codeword : this.entries) {
                if (null == codeword) {
                    formatter.format(StringDecoder._se_v1("").intern(), rowIdx++);
                } else {
                    formatter.format(StringDecoder._se_v1("").intern(), rowIdx++, codeword.getCluster(),
                            codeword.getRow());
                }
            }
            return formatter.toString();
        }
    }
}
