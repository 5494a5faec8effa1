/*
 * Turns text into a Data Matrix BitMatrix in stages. The contents are compacted into data
 * codewords, a symbol version is chosen from their count, and check codewords are appended. The
 * codeword bits are then placed in a DataGrid, each data region is framed with its edge patterns,
 * and the result is scaled and centred into the requested size.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DataMatrixWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) {
        // Checks run in order: nonempty contents, DATA_MATRIX format, then non-negative size. Each
        // failure throws IllegalArgumentException.
        if (!contents.isEmpty()) {
            if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
                if (width >= 0 && height >= 0) {
                    EncodeOptions encodeOptions = EncodeOptions.DEFAULT;
                    // The quiet zone is 4 modules per side unless the MARGIN hint overrides it.
                    int margin = 4;
                    Dimension minSize = null;
                    Dimension maxSize = null;
                    if (hints != null) {
                        // Hints are cast directly, so a value of the wrong type throws
                        // ClassCastException.
                        EncodeOptions requestedOptions = (EncodeOptions) hints.get(EncodeHintType.OPTIONS);
                        if (requestedOptions != null) {
                            encodeOptions = requestedOptions;
                        }
                        minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
                        if (minSize == null) {
                            minSize = null;
                        }
                        Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
                        if (requestedMaxSize != null) {
                            maxSize = requestedMaxSize;
                        }
                        if (hints.containsKey(EncodeHintType.MARGIN)) {
                            try {
                                // MARGIN is parsed from toString, so both an Integer and a numeric
                                // String are accepted. A non-numeric value throws
                                // NumberFormatException.
                                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                    }
                    String encoded = CompactionSelector.encode(contents, encodeOptions, minSize, maxSize);
                    // The version is chosen from the compacted length, under the same options and
                    // size limits used for compaction.
                    SymbolVersion symbolVersion = SymbolVersion.findVersion(encoded.length(), encodeOptions, minSize, maxSize, true);
                    // CodewordEncoder throws unless the compacted length equals the version's
                    // capacity exactly.
                    String codewords = CodewordEncoder.encode(encoded, symbolVersion);
                    int dataWidth = symbolVersion.getDataWidth();
                    int dataHeight = symbolVersion.getDataHeight();
                    DataGrid dataGrid = new DataGrid(codewords, dataWidth, dataHeight);
                    dataGrid.layout();
                    return encodeMatrix(dataGrid, symbolVersion, width, height, margin);
                }
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + width + 'x' + height);
            }
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + barcodeFormat);
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern());
    }

    private static BitMatrix encodeMatrix(DataGrid dataGrid, SymbolVersion symbolVersion, int width, int height, int margin) {
        // symbolVersion.rows and columns are the data size of one region. For a single 8x8 region,
        // each data row becomes 10 modules (solid left, 8 data, alternating right) and the 8 rows
        // become 10 with the top and bottom edges added.
        int dataWidth = symbolVersion.getDataWidth();
        int dataHeight = symbolVersion.getDataHeight();
        ByteMatrix byteMatrix = new ByteMatrix(symbolVersion.getSymbolWidth(), symbolVersion.getSymbolHeight());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // Alternating pattern along the top edge of each region
            if (y % symbolVersion.rows == 0) {
                int topX = 0;
                for (int x = 0; x < symbolVersion.getSymbolWidth(); x++) {
                    // The top edge starts dark at x 0 and alternates.
                    byteMatrix.set(topX, matrixY, x % 2 == 0);
                    topX++;
                }
                matrixY++;
            }
            int rowX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // Solid left edge of each region
                if (x % symbolVersion.columns == 0) {
                    byteMatrix.set(rowX, matrixY, true);
                    rowX++;
                }
                byteMatrix.set(rowX, matrixY, dataGrid.get(x, y));
                rowX++;
                int columns = symbolVersion.columns;
                // Alternating right edge of each region
                if (x % columns == columns - 1) {
                    // The right edge is dark on even data rows, which alternates down the region.
                    byteMatrix.set(rowX, matrixY, y % 2 == 0);
                    rowX++;
                }
            }
            matrixY++;
            int rows = symbolVersion.rows;
            // Solid bottom edge of each region
            if (y % rows == rows - 1) {
                int bottomX = 0;
                for (int x = 0; x < symbolVersion.getSymbolWidth(); x++) {
                    byteMatrix.set(bottomX, matrixY, true);
                    bottomX++;
                }
                matrixY++;
            }
        }
        return renderMatrix(byteMatrix, width, height, margin);
    }

    private static BitMatrix renderMatrix(ByteMatrix byteMatrix, int width, int height, int margin) {
        int matrixWidth = byteMatrix.getWidth();
        int matrixHeight = byteMatrix.getHeight();
        int quietZone = margin * 2;
        int paddedWidth = matrixWidth + quietZone;
        int paddedHeight = quietZone + matrixHeight;
        // Example: a 10x10 matrix with margin 4 pads to 18. At 100x100 the scale is min(100/18,
        // 100/18) = 5, and the left padding is (100 - 50)/2 = 25. At 12x12 the output grows to
        // 18x18 with scale 1 and padding 4.
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        // Padding is measured from the unpadded matrix, so the symbol is centred and the quiet
        // zone is whatever space remains.
        int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
        int topPadding = (outputHeight - matrixHeight * multiple) / 2;
        BitMatrix bitMatrix;
        // When the requested size is smaller than the symbol, for example 0x0, the output is
        // exactly matrix-sized at scale 1 with no padding.
        if (height >= matrixHeight && width >= matrixWidth) {
            bitMatrix = new BitMatrix(outputWidth, outputHeight);
        } else {
            bitMatrix = new BitMatrix(matrixWidth, matrixHeight);
            leftPadding = 0;
            topPadding = 0;
        }
        bitMatrix.clear();
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < matrixHeight) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < matrixWidth; inputX++) {
                // Each module equal to 1 is painted as a multiple by multiple square; other
                // modules are left clear.
                if (byteMatrix.get(inputX, inputY) == 1) {
                    bitMatrix.setRegion(outputX, outputY, multiple, multiple);
                }
                outputX += multiple;
            }
            outputY += multiple;
            inputY++;
        }
        return bitMatrix;
    }
}
