package com.huawei.hms.scankit.p;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class Ia {

    private Camera a;

    public final synchronized Ba a() {
        int maxMeteringAreas = 0;
        Rect meteringRect = null;
        try {
            maxMeteringAreas = a.getParameters().getMaxNumMeteringAreas();
            meteringRect = a.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.w(StringDecoder._se_v1("").intern(), logInfo);
        }
        return new Ba(maxMeteringAreas, meteringRect);
    }

    public final synchronized void a(Camera camera) {
        this.a = camera;
    }

    public final synchronized void a(List<Ba.a> meteringAreas) {
        if (a == null) {
            return;
        }
        Camera.Parameters parameters = a.getParameters();
        List<Camera.Area> cameraAreas = new ArrayList<>();
        for (int i = 0; i < meteringAreas.size(); i++) {
            cameraAreas.add(new Camera.Area(meteringAreas.get(i).a, meteringAreas.get(i).b));
        }
        parameters.setMeteringAreas(cameraAreas);
        try {
            a.setParameters(parameters);
        } catch (RuntimeException e) {
            String logInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.w(StringDecoder._se_v1("").intern(), logInfo);
        }
    }
}
