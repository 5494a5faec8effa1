/*
 * Adapts a LuminanceImage to the zxing core binarizers: every getBlackRow or getBlackMatrix call
 * wraps the image in a fresh zxing source via toZxing and a new binarizer, so no thresholds or
 * matrices are kept between calls. zxing's NotFoundException is turned into this package's
 * DecodeException.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * A greyscale image to decode, with its black/white rows and matrix; the thresholds are the served zxing core
 * binarizers' (a histogram per row, a local block average for the matrix).
 */
public class LuminanceSource {
    private final LuminanceImage image;

    public LuminanceSource(LuminanceImage image) {
        this.image = image;
    }

    public LuminanceImage getImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * Ignores this source's image; the result wraps only the image given.
     */
    public LuminanceSource createSource(LuminanceImage other) {
        return new LuminanceSource(other);
    }

    public BitArray getBlackRow(int y, BitArray row) throws DecodeException {
        try {
            // row is handed to zxing as the buffer to fill, and the histogram threshold is worked
            // out from this one row.
            return new GlobalHistogramBinarizer(toZxing()).getBlackRow(y, row);
        } catch (NotFoundException e) {
            throw DecodeException.getInstance();
        }
    }

    public BitMatrix getBlackMatrix() throws DecodeException {
        try {
            return new HybridBinarizer(toZxing()).getBlackMatrix();
        } catch (NotFoundException e) {
            throw DecodeException.getInstance();
        }
    }

    private com.google.zxing.LuminanceSource toZxing() {
        // The adapter's size is fixed from the image when built, and its row and matrix reads go
        // straight to the image.
        return new com.google.zxing.LuminanceSource(image.getWidth(), image.getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                return image.getRow(y, row);
            }

            @Override
            public byte[] getMatrix() {
                return image.getMatrix();
            }
        };
    }
}
