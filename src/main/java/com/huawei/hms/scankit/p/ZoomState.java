/*
 * An immutable snapshot of zoom values taken from the camera parameters by
 * CameraZoomController.readZoom.
 */
package com.huawei.hms.scankit.p;

import java.util.List;

/**
 * The camera's zoom: maximum, current value and ratios.
 */
public final class ZoomState {
    public final int zoomMax;
    public final int zoomCurrent;
    /**
     * Stored by reference as handed in by the constructor.
     */
    public final List<Integer> zoomRatios;

    public ZoomState(int zoomMax, int zoomCurrent, List<Integer> zoomRatios) {
        this.zoomMax = zoomMax;
        this.zoomCurrent = zoomCurrent;
        this.zoomRatios = zoomRatios;
    }
}
