package com.huawei.hms.scankit.codec;

/**
 * PDF417 symbol metadata read from the row indicator columns: data column count, error correction level and
 * row count (an upper part, 3 * k + 1, plus a lower part 0-2).
 */
final class CodeHeader {
    private final int columnCount;
    private final int rowCountUpperPart;
    private final int rowCountLowerPart;
    private final int errorCorrectionLevel;

    CodeHeader(int columnCount, int rowCountUpperPart, int rowCountLowerPart, int errorCorrectionLevel) {
        this.columnCount = columnCount;
        this.rowCountUpperPart = rowCountUpperPart;
        this.rowCountLowerPart = rowCountLowerPart;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    int getColumnCount() {
        return columnCount;
    }

    /** The number of data columns: the solver's levels between the two row indicator columns. */
    int getLevelCount() {
        return columnCount;
    }

    int getWidth() {
        return columnCount;
    }

    int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    int getRowCount() {
        return rowCountUpperPart + rowCountLowerPart;
    }

    int getHeight() {
        return getRowCount();
    }

    int getRowCountUpperPart() {
        return rowCountUpperPart;
    }

    int getRowCountLowerPart() {
        return rowCountLowerPart;
    }
}
