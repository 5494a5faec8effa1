/*
 * Chooses a preview size, and at level 0 a picture size, from the screen point in ScanOptions. It
 * then writes those sizes plus flash, focus, zoom and recording hint into one Camera.Parameters
 * and applies them with a single setParameters call. chooseSize reads the supported list and
 * findBestSize picks an exact match or the nearest aspect ratio. The chosen sizes stay in fields
 * after configure returns.
 */
package com.huawei.hms.scankit.codec;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;

public final class CameraPreviewConfigurator {
    private ScanOptions settings;
    /**
     * Package-visible size picked by the most recent configure call.
     */
    Point previewSize;
    /**
     * Refreshed only at level 0; otherwise it keeps whatever an earlier call chose.
     */
    private Point pictureSize;

    private static Point chooseSize(Camera.Parameters parameters, Point screenParam, boolean isPictureSize) {
        List<Camera.Size> supportedSizes;
        if (isPictureSize) {
            supportedSizes = parameters.getSupportedPictureSizes();
        } else {
            supportedSizes = parameters.getSupportedPreviewSizes();
        }
        // With no supported sizes this logs and returns (0,0), which configure still passes to
        // setPreviewSize.
        if (supportedSizes == null || supportedSizes.isEmpty()) {
            Log.e(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
            return new Point(0, 0);
        }
        return findBestSize(supportedSizes, screenParam);
    }

    //通过对比得到与宽高比最接近的尺寸（如果有相同尺寸，优先选择）
    private static Point findBestSize(List<Camera.Size> supportedSizes, Point screenParam) {
        int defaultSize = 0;
        double targetRatio = (double) screenParam.x / (double) screenParam.y;//目标宽高比
        double minRatioDisparity = Double.MAX_VALUE;
        int defaultHeight = 0;
        for (Camera.Size size : supportedSizes) {
            int realWidth = size.width;
            int realHeight = size.height;
            // An exact width and height match wins at once, even ahead of the pixel-count filter.
            if (realWidth == screenParam.x && realHeight == screenParam.y) {
                int returnWidth = realWidth;
                int returnHeight = realHeight;
                return new Point(returnWidth, returnHeight);
            }
            // 忽略像素数过小的尺寸
            if (realWidth * realHeight < 153600d) {
                continue;
            }
            // Keeps the size whose ratio is nearest the target; strict < keeps the first of ties.
            // For a 1080x1920 target (0.5625), 720x1280 scores 0 and beats 1920x1080 at about
            // 1.22.
            double previewDisparity = (double) realWidth / (double) realHeight;
            previewDisparity -= targetRatio;
            if (Math.abs(previewDisparity) < minRatioDisparity) {
                minRatioDisparity = Math.abs(previewDisparity);
                defaultHeight = realHeight;
                defaultSize = realWidth;
            }
        }
        // Is (0,0) when every size was skipped.
        return new Point(defaultSize, defaultHeight);
    }

    //选择第一个支持的对焦模式
    private static void applyFocusMode(Camera.Parameters parameters) {
        // Tried in array order; the first supported mode is set and logged, and if none is
        // supported the focus mode stays unchanged.
        String[] focusModeVals =
            new String[] {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),};
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String camTag = StringDecoder._se_v1("").intern();
        if (supportedFocusModes == null) {
            Log.w(camTag, StringDecoder._se_v1("").intern());
            return;
        }
        String defaultVal = null;
        int defaultModeIndex = 0;
        while (defaultModeIndex < 3) {
            String tmp = focusModeVals[defaultModeIndex];
            if (supportedFocusModes.contains(tmp)) {
                defaultVal = tmp;
                String modeStr = String.valueOf(defaultVal);
                String outStr = StringDecoder._se_v1("").intern() + modeStr;
                Log.i(camTag, outStr);
                parameters.setFocusMode(defaultVal);
                return;
            }
            defaultModeIndex++;
        }
    }

    final void configure(Camera mCamera, ScanOptions opt) {
        if (mCamera == null || opt == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Used only to choose sizes; a second copy is fetched below for writing.
        Camera.Parameters parameters = mCamera.getParameters();
        settings = opt;
        Point screenResolution = opt.getPoint();
        previewSize = chooseSize(parameters, screenResolution, false);
        StringBuilder strTmp = new StringBuilder();
        strTmp.append(StringDecoder._se_v1("").intern());
        strTmp.append(previewSize.toString());
        String tmpPreview = strTmp.toString();
        String camTagTmp = StringDecoder._se_v1("").intern();
        Log.d(camTagTmp, tmpPreview);
        int level = opt.getLevel();
        if (level == 0) {
            pictureSize = chooseSize(parameters, opt.getPoint(), true);
            StringBuilder strTmp2 = new StringBuilder();
            strTmp2.append(StringDecoder._se_v1("").intern());
            strTmp2.append(pictureSize.toString());
            Log.d(camTagTmp, strTmp2.toString());
        }
        Point previewSizeOnScreen = previewSize;
        Point pictureSizeOnScreen = pictureSize;
        if (settings == null) {
            return;
        }
        Camera.Parameters mainParameters = mCamera.getParameters();
        mainParameters.setPreviewSize(previewSizeOnScreen.x, previewSizeOnScreen.y);
        int currentLevel = settings.getLevel();
        if (currentLevel == 0) {
            mainParameters.setPictureSize(pictureSizeOnScreen.x, pictureSizeOnScreen.y);
        }
        ScanOptions currentSettings = settings;
        if (currentSettings != null) {
            // getText must not be null, since equals is called on it.
            String flashMode = currentSettings.getText();
            // Any text other than the two accepted values falls back to this default.
            String defaultFlashMode = StringDecoder._se_v1("").intern();
            // 不是两个可选值之一时使用默认闪光模式
            mainParameters.setFlashMode(!flashMode.equals(defaultFlashMode)
                && !flashMode.equals(StringDecoder._se_v1("").intern()) ? defaultFlashMode : flashMode);
        }
        applyFocusMode(mainParameters);
        // Zoom index 1 is one step above the unzoomed index 0.
        if (mainParameters.isZoomSupported()) {
            mainParameters.setZoom(1);
        } else {
            Log.w(camTagTmp, StringDecoder._se_v1("").intern());
        }
        // The hint is only switched on; when getEnabled is false the camera's current hint is left
        // as it is.
        if (settings.getEnabled()) {
            mainParameters.setRecordingHint(true);
        }
        //上面的设置会全部应用到这个相机参数对象上
        mCamera.setParameters(mainParameters);
    }
}
