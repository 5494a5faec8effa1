/*
 * Reads and sets the metering areas of the camera given to setCamera. Every method is synchronized
 * on the instance, so a camera swap cannot interleave with a read or write. Camera failures are
 * logged rather than thrown.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class CameraMeteringController {

    private Camera camera;

    public final synchronized MeteringState readMetering() {
        int maxMeteringAreas = 0;
        Rect meteringRect = null;
        // A null camera, an empty area list or a null one all throw RuntimeExceptions here, which
        // the catch turns into the result 0 and null; a failure on the second call still keeps the
        // count already read.
        try {
            maxMeteringAreas = camera.getParameters().getMaxNumMeteringAreas();
            meteringRect = camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.w(StringDecoder._se_v1("").intern(), logInfo);
        }
        return new MeteringState(maxMeteringAreas, meteringRect);
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized void setMeteringAreas(List<MeteringState.Area> meteringAreas) {
        if (camera == null) {
            return;
        }
        // With no camera this is a no-op. The areas are copied one for one into Camera.Area with
        // the same rect and weight.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> cameraAreas = new ArrayList<>();
        for (int i = 0; i < meteringAreas.size(); i++) {
            cameraAreas.add(new Camera.Area(meteringAreas.get(i).rect, meteringAreas.get(i).weight));
        }
        parameters.setMeteringAreas(cameraAreas);
        // Only a rejected setParameters is caught; the caller gets no error and cannot tell the
        // areas were not applied.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.w(StringDecoder._se_v1("").intern(), logInfo);
        }
    }
}
