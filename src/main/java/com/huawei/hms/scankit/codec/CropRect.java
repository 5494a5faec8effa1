package com.huawei.hms.scankit.codec;

/** PDF417 size bounds: columns from left to right, rows from top to bottom (minimum to maximum). */
public final class CropRect {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public CropRect(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
