package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.scankit.codec.BundleReporter;

/**
 * Records the outcome of each barcode build: the request (content length, type, size, options) in a Bundle, and
 * the result code (0 success, negative an error) with the size of the bitmap made. Each report goes to
 * {@link BundleReporter} (an event to EventReporter); the last one is kept.
 */
public final class EncodeReporter {
    public static final String KEY_CONTENT_LENGTH = "contentLength";
    public static final String KEY_TYPE = "scanType";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_LOGO = "logo";
    public static final String KEY_RESULT = "result";
    public static final String KEY_BITMAP_WIDTH = "bitmapWidth";
    public static final String KEY_BITMAP_HEIGHT = "bitmapHeight";
    public static final String KEY_TIME = "time";

    private static volatile Bundle lastReport;

    private EncodeReporter() {
    }

    public static Bundle createBundle(String content, int type, int width, int height, HmsBuildBitmapOption option) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CONTENT_LENGTH, content == null ? 0 : content.length());
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        if (option != null) {
            bundle.putInt(KEY_MARGIN, option.margin);
            bundle.putBoolean(KEY_LOGO, option.logoBitmap != null);
        }
        bundle.putLong(KEY_TIME, System.currentTimeMillis());
        return bundle;
    }

    public static void report(int resultCode, Bitmap bitmap, Bundle request) {
        Bundle report = request == null ? new Bundle() : new Bundle(request);
        report.putInt(KEY_RESULT, resultCode);
        if (bitmap != null) {
            report.putInt(KEY_BITMAP_WIDTH, bitmap.getWidth());
            report.putInt(KEY_BITMAP_HEIGHT, bitmap.getHeight());
        }
        lastReport = report;
        new BundleReporter().readBundleString(report);
    }

    public static Bundle getLastReport() {
        return lastReport;
    }
}
