package com.huawei.hms.scankit.p;

import android.graphics.Rect;

/**
 * The camera's metering: how many areas it takes and the current one.
 */
public final class Ba {
    public final int a;
    public final Rect b;

    public Ba(int maxMeteringAreas, Rect meteringRect) {
        this.a = maxMeteringAreas;
        this.b = meteringRect;
    }

    /** One metering area and its weight. */
    public static final class a {
        public final Rect a;
        public final int b;

        public a(Rect rect, int weight) {
            this.a = rect;
            this.b = weight;
        }
    }
}
