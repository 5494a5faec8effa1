package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;

public final class Ja {

    private Camera a;

    public final synchronized Ca a() {
        int zoomMax = this.a.getParameters().getMaxZoom();
        int zoomCurrent = this.a.getParameters().getZoom();
        List<Integer> getZoomRatios = this.a.getParameters().getZoomRatios();
        return new Ca(zoomMax, zoomCurrent, getZoomRatios);
    }

    public final synchronized void a(int newZoom) {
        if (a == null) {
            return;
        }
        Camera.Parameters parameters = a.getParameters();
        parameters.setZoom(newZoom);
        try {
            a.setParameters(parameters);
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.e(StringDecoder._se_v1("").intern(), logInfo);
        }
    }

    public final synchronized void a(Camera camera) {
        this.a = camera;
    }

    public final synchronized boolean b() {
        if (a == null) {
            return false;
        }
        return a.getParameters().isZoomSupported();
    }
}
