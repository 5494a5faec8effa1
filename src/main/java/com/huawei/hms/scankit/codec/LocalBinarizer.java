/*
 * Turns the grey levels of a LuminanceSource into black and white bits. getBlackRow binarises one
 * row with a 45-pixel sliding window built from prefix sums. Mode 0 marks a pixel black when it is
 * more than 5 levels below the window mean, and any other mode uses binarizeRow's threshold from
 * mean and deviation. getMatrix takes the whole image's bits from the source on first call and
 * caches them, unless setMatrix supplied them. cropBinarizer builds a new binarizer over a cropped
 * image.
 */
package com.huawei.hms.scankit.codec;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.BitArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

public final class LocalBinarizer {

    private final LuminanceSource source;
    private BitMatrix matrix;

    /**
     * A null source is rejected with IllegalArgumentException.
     */
    public LocalBinarizer(LuminanceSource source) {
        if (source != null) {
            this.source = source;
        } else {
            String message = StringDecoder._se_v1("").intern();
            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    // threshold from local mean and standard deviation over a sliding window
    private BitArray binarizeRow(int size, int width, int[] sum, int[] sqrSum, byte[] data, int size2) {
        BitArray row = new BitArray(width);
        for (int x = 1; x < width; ++x) {
            // The caller must fill sqrSum[0], as getBlackRow does. Each entry is a running sum of
            // squares up to 65025 per pixel, which fits an int for widths up to about 33000.
            sqrSum[x] = (data[x] & 0xFF) * (int) (data[x] & 0xFF) + sqrSum[x - 1];
        }
        for (int x = size2 + 1; x < width - size2; ++x) {
            // Window sums come from prefix differences over size pixels; e.g. with size2 22 at x =
            // 23, sum[45] - sum[0] covers pixels 1 to 45.
            double sumX = sum[x + size2] - sum[x - size2 - 1];
            double sqrSumX = sqrSum[x + size2] - sqrSum[x - size2 - 1];
            double average = sumX / size;
            // Sample standard deviation, dividing by size - 1.
            double stdd = Math.sqrt((sqrSumX - sumX * sumX / size) / (size - 1));
            // E.g. mean 100 gives threshold 100 when the deviation is 127 and 50 when it is 0, so
            // flat areas need much darker pixels to count as black.
            double threshold = average * (1.0 + 0.5f * (stdd / 127 - 1));
            if ((data[x] & 0xFF) <= threshold) {
                row.set(x);
            }
        }
        // Pixels too near an end for a full window copy the nearest computed bit only when it is
        // black, and otherwise stay white.
        if (row.get(size2 + 1)) {
            row.setRange(0, size2 + 1);
        }
        if (row.get(width - size2 - 1)) {
            row.setRange(width - size2, width);
        }
        return row;
    }

    public LuminanceSource getSource() {
        return source;
    }

    public LocalBinarizer cropBinarizer(int x, int y, int width, int height) {
        LuminanceImage crop = source.getImage();
        crop = crop.crop(x, y, width, height);
        LuminanceSource luminanceSource = source.createSource(crop);
        return new LocalBinarizer(luminanceSource);
    }

    public BitArray getBlackRow(int y, int binarizerSwitch) throws DecodeException {
        int width = getWidth();
        // Rows narrower than the 45-pixel window cannot be binarised.
        if (width < 45) {
            throw DecodeException.getInstance();
        }
        BitArray row = new BitArray(width);
        byte[] localLuminances = new byte[width];
        getSource().getImage().getRow(y, localLuminances);
        int x;
        int size = (int) (45);
        int size2 = size >> 1;

        int[] sum = new int[width];
        int[] sqrSum = new int[width];
        sum[0] = localLuminances[0] & 0xFF;
        sqrSum[0] = sum[0] * (int) sum[0];
        for (x = 1; x < width; x++) {
            sum[x] = sum[x - 1] + (localLuminances[x] & 0xFF);
        }

        if (binarizerSwitch == 0) {
            for (x = size2 + 1; x < width - size2; ++x) {
                // The window mean is an integer, and a pixel counts as black only when it is more
                // than 5 below it; e.g. mean 120 marks 114 but not 115.
                if ((localLuminances[x] & 0xFF) + 5 < (sum[x + size2] - sum[x - size2 - 1]) / size) {
                    row.set(x);
                }
            }
            if (row.get(size2 + 1)) {
                row.setRange(0, size2 + 1);
            }
            if (row.get(width - size2 - 1)) {
                row.setRange(width - size2, width);
            }
            return row;
        } else {
            return binarizeRow(size, width, sum, sqrSum, localLuminances, size2);
        }
    }

    /**
     * Hands row filling to the source's own method instead of getBlackRow's windowed threshold.
     */
    public BitArray fillBlackRow(int x, BitArray bitArray) throws DecodeException {
        return source.getBlackRow(x, bitArray);
    }

    public void setMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Fetched from the source once, then the cached matrix is returned on later calls.
     */
    public BitMatrix getMatrix() throws DecodeException {
        if (matrix == null) {
            BitMatrix localmatrix = source.getBlackMatrix();
            matrix = localmatrix;
        }
        return matrix;
    }

    public int getHeight() {
        return source.getHeight();
    }

    public byte[] getLuminanceData() {
        LuminanceImage image = source.getImage();
        return image.getMatrix();
    }

    public int getWidth() {
        return source.getWidth();
    }

}
