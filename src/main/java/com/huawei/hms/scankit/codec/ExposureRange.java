package com.huawei.hms.scankit.codec;

/**
 * The camera's exposure compensation range, current value and step.
 */
public final class ExposureRange {
    public final int max;
    public final int min;
    public final int current;
    public final float step;

    public ExposureRange(int max, int min, int current, float step) {
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }
}
