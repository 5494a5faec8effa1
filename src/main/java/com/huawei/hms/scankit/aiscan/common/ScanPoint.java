/*
 * Immutable float point with value equality, so points can be compared and used as hash keys.
 */
package com.huawei.hms.scankit.aiscan.common;

/** A point of a found barcode, in image coordinates. */
public class ScanPoint {
    private final float x;
    private final float y;

    public ScanPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ScanPoint)) {
            return false;
        }
        ScanPoint p = (ScanPoint) other;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of both coordinates, weighting x by 31, so (1,2) and (2,1)
        // hash differently.
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        // Prints as "(x,y)", for example "(1.5,2.0)".
        return "(" + x + ',' + y + ')';
    }
}
