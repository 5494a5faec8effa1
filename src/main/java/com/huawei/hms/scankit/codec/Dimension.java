/*
 * An immutable width and height pair with value equality; negative sizes are rejected.
 */
package com.huawei.hms.scankit.codec;

/** A symbol size in modules (Data Matrix minimum/maximum size hints). */
public final class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("negative size");
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
    }

    @Override
    public int hashCode() {
        // Equal sizes hash the same. For example, 2x3 gives 2*32713 + 3 = 65429.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
