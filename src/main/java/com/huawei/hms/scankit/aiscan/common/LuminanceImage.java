package com.huawei.hms.scankit.aiscan.common;

/** A greyscale image: one luminance byte a pixel, row by row. */
public class LuminanceImage {
    private final byte[] data;
    private final int width;
    private final int height;

    public LuminanceImage(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            throw new IllegalArgumentException("bad image size");
        }
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** The luminance bytes, width * height of them. */
    public byte[] getMatrix() {
        return data;
    }

    /** Copies row y into the given array (or a new one when it is too short) and returns it. */
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(data, y * width, row, 0, width);
        return row;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A copy of the rectangle (left, top, width, height) of this image. */
    public LuminanceImage crop(int left, int top, int cropWidth, int cropHeight) {
        if (left < 0 || top < 0 || cropWidth <= 0 || cropHeight <= 0 || left + cropWidth > width
                || top + cropHeight > height) {
            throw new IllegalArgumentException("crop rectangle does not fit in the image");
        }
        byte[] out = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(data, (top + y) * width + left, out, y * cropWidth, cropWidth);
        }
        return new LuminanceImage(out, cropWidth, cropHeight);
    }
}
