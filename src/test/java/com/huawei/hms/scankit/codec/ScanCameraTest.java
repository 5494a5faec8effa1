/*
 * Tests CameraController against Robolectric's shadow camera. open applies the preview size from
 * ScanOptions, starts the preview and passes each preview frame to the given listener, and close
 * releases the camera. Each test builds its own controller from the application context and pairs
 * every open with a close, so no camera stays held into the next test. The second test checks that
 * a controller can be opened again after close and that it feeds frames to the new listener.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraTest {
    @Test
    public void openTunesCameraAndHandsFramesToListener() {
        CameraController controller = new CameraController(RuntimeEnvironment.getApplication());
        List<byte[]> frames = new ArrayList<>();
        // Level 0 goes through the builder unchanged. The 640x480 point is the size the assertions
        // below expect for both the preview and the picture.
        ScanOptions options = new ScanOptions.Builder().setPoint(new Point(640, 480)).setLevel(0).build();

        Camera camera = controller.open(options, frames::add);
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);
        assertEquals(640, parameters.getPictureSize().width);
        assertTrue(shadowOf(camera).isPreviewing());

        // invokePreviewCallback delivers bytes as if they came from the camera. The listener must
        // get the same contents, and exactly one frame per call.
        shadowOf(camera).invokePreviewCallback(new byte[] {1, 2, 3});
        assertEquals(1, frames.size());
        assertArrayEquals(new byte[] {1, 2, 3}, frames.get(0));

        // The exposure and zoom helpers are used before close(), while the camera is still open.
        controller.getExposure().setExposureCompensation(2);
        assertEquals(2, controller.getExposure().readExposure().current);
        assertFalse(controller.getZoom().isZoomSupported());
        controller.close();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraOpensAgainAfterClose() {
        CameraController controller = new CameraController(RuntimeEnvironment.getApplication());
        ScanOptions options = new ScanOptions.Builder().setPoint(new Point(640, 480)).build();
        controller.open(options, data -> { });
        controller.close();
        List<byte[]> frames = new ArrayList<>();
        // The second open must install the new listener: the frame invoked below is expected in
        // this list, not in the no-op lambda from the first open.
        Camera camera = controller.open(options, frames::add);
        shadowOf(camera).invokePreviewCallback(new byte[] {4});
        assertEquals(1, frames.size());
        controller.close();
    }

    @Test
    public void previewSizeFallsBackToClosestAspectRatio() {
        CameraController controller = new CameraController(RuntimeEnvironment.getApplication());
        ScanOptions options = new ScanOptions.Builder().setPoint(new Point(1280, 960)).build();
        Camera camera = controller.open(options, data -> { });
        // 320x240 is below the minimum pixel count, so the 4:3 size 640x480 is taken
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        controller.close();
    }
}
