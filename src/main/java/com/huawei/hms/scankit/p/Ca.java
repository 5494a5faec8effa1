package com.huawei.hms.scankit.p;

import java.util.List;

/**
 * The camera's zoom: maximum, current value and ratios.
 */
public final class Ca {
    public final int a;
    public final int b;
    public final List<Integer> c;

    public Ca(int zoomMax, int zoomCurrent, List<Integer> zoomRatios) {
        this.a = zoomMax;
        this.b = zoomCurrent;
        this.c = zoomRatios;
    }
}
