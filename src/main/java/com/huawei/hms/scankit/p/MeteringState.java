package com.huawei.hms.scankit.p;

import android.graphics.Rect;

/**
 * The camera's metering: how many areas it takes and the current one.
 */
public final class MeteringState {
    public final int maxMeteringAreas;
    public final Rect meteringRect;

    public MeteringState(int maxMeteringAreas, Rect meteringRect) {
        this.maxMeteringAreas = maxMeteringAreas;
        this.meteringRect = meteringRect;
    }

    /** One metering area and its weight. */
    public static final class Area {
        public final Rect rect;
        public final int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
