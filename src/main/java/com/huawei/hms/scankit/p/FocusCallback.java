/*
 * Receives auto-focus results from the camera; onAutoFocus ignores both the result and the camera.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;

import apkmanager.stringen.decode.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class FocusCallback implements Camera.AutoFocusCallback {

    private static final Set<String> a = new HashSet();

    static {
        a.add(StringDecoder._se_v1("").intern());
        a.add(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    final synchronized void a() {
        throw null;
    }
}
