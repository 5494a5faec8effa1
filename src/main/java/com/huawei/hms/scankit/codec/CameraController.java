package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.p.CameraMeteringController;
import com.huawei.hms.scankit.p.CameraZoomController;

/**
 * Opens the camera, tunes it for scanning and hands its preview frames to a listener, timing each frame on a
 * {@link LooperThread}.
 */
public final class CameraController {
    /** Receives each preview frame. */
    public interface FrameListener {
        void onFrame(byte[] data);
    }

    private final Context context;
    private LooperThread looperThread;
    private final CameraPreviewConfigurator configurator = new CameraPreviewConfigurator();
    private final CameraExposureController exposure = new CameraExposureController();
    private final CameraMeteringController metering = new CameraMeteringController();
    private final CameraZoomController zoom = new CameraZoomController();
    private Camera camera;

    public CameraController(Context context) {
        this.context = context;
    }

    /** Opens and tunes the camera and starts its preview; the caller attaches the preview display. */
    public synchronized Camera open(ScanOptions options, FrameListener listener) {
        // a thread starts once and close() quits this one: each open takes a new one
        looperThread = new LooperThread(context);
        looperThread.start();
        camera = Camera.open();
        configurator.configure(camera, options);
        exposure.setCamera(camera);
        metering.setCamera(camera);
        zoom.setCamera(camera);
        camera.setPreviewCallback(new CameraPreviewCallback(looperThread, listener));
        camera.startPreview();
        return camera;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        Handler handler = looperThread == null ? null : looperThread.handler;
        if (handler != null) {
            Message.obtain(handler, R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0).sendToTarget();
        }
    }

    public CameraExposureController getExposure() {
        return exposure;
    }

    public CameraMeteringController getMetering() {
        return metering;
    }

    public CameraZoomController getZoom() {
        return zoom;
    }
}
