/*
 * Fixes the four corner points of a PDF417 symbol and the integer bounds they span. When one
 * side's corners are absent, they are placed on the image edge at the y values of the other side's
 * corners. If both sides are absent, the constructor throws. The bounds are computed once in the
 * constructor, and the copy constructor reruns the same steps on the other instance's points.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.ScanPoint;

/**
 * The region of a PDF417 symbol in the image: its four corners (a missing left or right side is taken as the
 * image edge) and the integer x/y extent they span.
 */
final class DecodeOptions {
    private final int imageWidth;
    private final ScanPoint topLeft;
    private final ScanPoint bottomLeft;
    private final ScanPoint topRight;
    private final ScanPoint bottomRight;
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;

    DecodeOptions(int imageWidth, ScanPoint topLeft, ScanPoint bottomLeft, ScanPoint topRight, ScanPoint bottomRight) {
        boolean leftMissing = topLeft == null || bottomLeft == null;
        boolean rightMissing = topRight == null || bottomRight == null;
        if (leftMissing && rightMissing) {
            throw new IllegalArgumentException("no side of the symbol");
        }
        if (leftMissing) {
            // Example: right corners at (120,30) and (118,90) give left corners at (0,30) and
            // (0,90), so minX becomes 0.
            topLeft = new ScanPoint(0, topRight.getY());
            bottomLeft = new ScanPoint(0, bottomRight.getY());
        } else if (rightMissing) {
            topRight = new ScanPoint(imageWidth - 1, topLeft.getY());
            bottomRight = new ScanPoint(imageWidth - 1, bottomLeft.getY());
        }
        this.imageWidth = imageWidth;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // Casts truncate toward zero. minX and maxX come from the left and right pairs; minY and
        // maxY come from the top and bottom pairs.
        this.minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
        this.maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    DecodeOptions(DecodeOptions other) {
        this(other.imageWidth, other.topLeft, other.bottomLeft, other.topRight, other.bottomRight);
    }

    ScanPoint getTopLeft() {
        return topLeft;
    }

    ScanPoint getBottomLeft() {
        return bottomLeft;
    }

    ScanPoint getTopRight() {
        return topRight;
    }

    ScanPoint getBottomRight() {
        return bottomRight;
    }

    int getMinX() {
        return minX;
    }

    int getMaxX() {
        return maxX;
    }

    int getMinY() {
        return minY;
    }

    int getMaxY() {
        return maxY;
    }
}
