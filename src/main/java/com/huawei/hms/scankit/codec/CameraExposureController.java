/*
 * Reads and changes exposure compensation on a Camera given through setCamera. All three methods
 * synchronize on the instance, so swapping the camera cannot interleave with a read or a write.
 */
package com.huawei.hms.scankit.codec;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

public final class CameraExposureController {
    private Camera camera;

    /**
     * Needs setCamera to have supplied a camera; each value comes from its own getParameters call
     * and is passed as max, min, current, step.
     */
    public final synchronized ExposureRange readExposure() {
        int maxExposureCompensation = camera.getParameters().getMaxExposureCompensation();
        int minExposureCompensation = camera.getParameters().getMinExposureCompensation();
        int mExposureCompensation = camera.getParameters().getExposureCompensation();
        float mExposureCompensationStep = camera.getParameters().getExposureCompensationStep();
        return new ExposureRange(maxExposureCompensation, minExposureCompensation, mExposureCompensation,
            mExposureCompensationStep);
    }

    public final synchronized void setExposureCompensation(int compensation) {
        if (camera == null) {
            return;
        }
        // A RuntimeException from the camera is logged and swallowed, so callers see no failure.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(compensation);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }
}
