package com.getui.gtc.dim.registry;

/** A device value and the time (ms) it was read. */
public final class DimValue {
    public final Object value;
    public final long time;

    public DimValue(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
