/*
 * Passes each camera preview frame to a frame listener. When the owning looper thread has a
 * handler, it sends one message carrying a string before the listener runs and a second message
 * after it.
 */
package com.huawei.hms.scankit.codec;

import static apkmanager.stringen.decode.StringDecoder.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.chavesgu.scan.R;

/**
 * camera frame callback
 *
 */
public final class CameraPreviewCallback implements Camera.PreviewCallback {
  private CameraController.FrameListener callback;
  private LooperThread owner;

  /**
   * constructor
   */
  public CameraPreviewCallback(LooperThread thread, CameraController.FrameListener frameListener) {
    this.callback = frameListener;
    this.owner = thread;
  }


  /**
   * callback frame
   */
  @Override
  public final void onPreviewFrame(byte[] data, Camera camera) {
    // The handler is read once, so both messages go to the same handler.
    Handler handler = owner.handler;
    if (handler == null) {
      this.callback.onFrame(data);
    } else {
      Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0,
        decode("").intern()).sendToTarget();
      this.callback.onFrame(data);
      Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
  }
}
