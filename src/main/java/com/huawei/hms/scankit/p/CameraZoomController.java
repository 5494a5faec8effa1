/*
 * Holds the camera whose zoom the scanner reads and changes. Every method is synchronized on the
 * controller, so swapping the camera through setCamera cannot interleave with a zoom read or
 * write. readZoom copies the maximum, current value and ratio list into a ZoomState. setZoom does
 * nothing and isZoomSupported returns false while no camera is set.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;

public final class CameraZoomController {

    private Camera camera;

    /**
     * Reads the parameters three times and returns the values as one ZoomState that does not
     * follow later changes to the camera.
     */
    public final synchronized ZoomState readZoom() {
        int zoomMax = this.camera.getParameters().getMaxZoom();
        int zoomCurrent = this.camera.getParameters().getZoom();
        List<Integer> zoomRatios = this.camera.getParameters().getZoomRatios();
        return new ZoomState(zoomMax, zoomCurrent, zoomRatios);
    }

    public final synchronized void setZoom(int newZoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(newZoom);
        // A RuntimeException from setParameters is logged at error level with its message and not
        // rethrown, so the caller never learns that the zoom change failed.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.e(StringDecoder._se_v1("").intern(), logInfo);
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized boolean isZoomSupported() {
        if (camera == null) {
            return false;
        }
        return camera.getParameters().isZoomSupported();
    }
}
