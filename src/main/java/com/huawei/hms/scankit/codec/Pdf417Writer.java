/*
 * Renders a PDF417 barcode into a BitMatrix. encode reads optional hints into a Pdf417Encoder, a
 * margin and a level. encodeToMatrix runs the encoder and picks a whole-number scale that fits the
 * requested size. renderMatrix copies the module array into a bitmap with a margin on every side.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    /**
     * Measures the grid at horizontal scale 1 and vertical scale 4, then rescales by the smaller
     * factor that fits, keeping the 1:4 ratio. A 100×120 grid for 400×300 gives factors 4 and 2,
     * so getScaledMatrix(2, 8) is used. With a factor of 0 or 1 the first grid is kept, so the
     * result can exceed the requested size.
     */
    private static BitMatrix encodeToMatrix(Pdf417Encoder encoder, String contents, int level, int width, int height,
                                            int margin)
            throws WriterException {

        encoder.encode(contents, level);

        byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        int matrixWidth = matrix[0].length;
        int matrixHeight = matrix.length;

        int zoomWidth = width / matrixWidth;
        int zoomHeight = height / matrixHeight;
        int zoomFactor = zoomWidth < zoomHeight ? zoomWidth : zoomHeight;
        if (zoomFactor > 1) {
            matrix = encoder.getBarcodeMatrix().getScaledMatrix(zoomFactor, zoomFactor * 4);
        }

        return renderMatrix(matrix, margin);
    }

    /**
     * The bitmap is the matrix plus the margin on all four sides, since margin<<1 is twice the
     * margin. Only cells equal to 1 become set bits.
     */
    private static BitMatrix renderMatrix(byte[][] matrix, int margin) {
        int matrixWidth = matrix[0].length;

        int width = matrixWidth + (margin << 1);
        int height = matrix.length + (margin << 1);
        BitMatrix bitMatrix = new BitMatrix(width, height);

        bitMatrix.clear();
        // rows are written bottom-up
        int offset = bitMatrix.getHeight() - margin - 1;
        // Matrix row 0 lands on bitmap row height-margin-1, and each later row lands one above it.
        for (int i = 0; i < matrix.length; i++) {
            byte[] row = matrix[i];
            for (int j = 0; j < matrixWidth; j++) {
                if (row[j] == 1) {
                    bitMatrix.set(j + margin, offset);
                }
            }
            --offset;
        }
        return bitMatrix;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {

        // Any other format is rejected with IllegalArgumentException before encoding starts.
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }

        Pdf417Encoder encoder = new Pdf417Encoder();
        // These defaults hold unless a hint overrides them.
        int margin = 30;
        int level = 2;
        if (hints != null) {
            // Hint values are read through toString, so strings and boxed values both work.
            // Boolean.valueOf makes COMPACT true only for the text "true", ignoring case.
            if (hints.containsKey(EncodeHintType.COMPACT)) {
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.COMPACT).toString()));
            }

            // The value of this hint is parsed as a Compaction constant name. Enum.valueOf throws
            // IllegalArgumentException for any other text.
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION_LEVEL)) {
                encoder.setCompaction(
                        Compaction.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION_LEVEL).toString()));
            }

            if (hints.containsKey(EncodeHintType.CROP_RECT)) {
                // The CROP_RECT value must be a CropRect, or the cast throws ClassCastException.
                CropRect temp = (CropRect) hints.get(EncodeHintType.CROP_RECT);
                encoder.setDimensions(temp.getLeft(), temp.getRight(), temp.getTop(), temp.getBottom());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    // A non-numeric MARGIN or LEVEL value passes NumberFormatException to the
                    // caller.
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (Exception e) {
                    throw e;
                }
            }

            if (hints.containsKey(EncodeHintType.LEVEL)) {
                try {
                    level = Integer.parseInt(hints.get(EncodeHintType.LEVEL).toString());
                } catch (Exception e) {
                    throw e;
                }
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for a charset name the runtime doesn't support.
                encoder.setCharset(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return encodeToMatrix(encoder, contents, level, width, height, margin);
    }
}
