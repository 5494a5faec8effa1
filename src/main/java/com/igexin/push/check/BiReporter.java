/*
 * Builds a one-line report of device and app details and uploads it at most once per 24 hours on a
 * background thread. uploadBiInfo first asks isReportDue, which compares the current time with a
 * timestamp kept in FileStore. It then stores the new time and wraps the ByteUtils-encoded text
 * from buildReportInfo in a JSON object. That JSON is encoded with ByteCodec and posted with
 * HttpUtils to the SDKUrlConfig URL, and the outcome goes to the optional UploadCallback.
 * buildReportInfo reads SecurityHelper.errorMessage, so SecurityHelper's static initializer has
 * run before the report text is complete.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.codec.ByteUtils;
import com.igexin.push.log.PushLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.store.FileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class BiReporter {
    private static final int TIMEOUT_MS = 10000;
    private static final String logTag = "";

    /**
     * Receives true only when a report was due and the post returned without throwing; a report
     * that was not yet due also yields false.
     */
    public interface UploadCallback {
        void onUploadResult(boolean z);
    }


    static String buildReportInfo(Context context) {
        String packageName = context.getPackageName();
        String value = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in;
            // if the lookup throws, value stays null and StringBuilder appends the text "null" in
            // its place.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 128);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                value = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
        }
        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        // Only whether this file exists in the app's native library directory goes into the
        // report, not its contents.
        File file = new File(new StringBuilder(String.valueOf(context.getApplicationInfo().nativeLibraryDir)).append(File.separator).append(StringDecoder._se_v1("").intern()).toString());
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date()));
        String separator = StringDecoder._se_v1("").intern();
        // Field order is timestamp, meta-data value, a fixed string, the file-exists flag, IMSI
        // (blank when null), model, SDK, release, target SDK, CPU ABI and package name, all joined
        // by one separator.
        sb.append(separator).append(value).append(separator).append(StringDecoder._se_v1("").intern()).append(separator).append(file.exists()).append(separator).append(DeviceInfo.getImsi() == null ? "" : DeviceInfo.getImsi()).append(separator).append(Build.MODEL).append(separator).append(sdk).append(separator).append(release).append(separator).append(DeviceInfo.getTargetSdkVersion(context)).append(separator).append(DeviceInfo.getCpuAbi()).append(separator).append(packageName);
        // The error text is added only when non-null; it can still be null if both of
        // SecurityHelper's sources for it were null.
        if (SecurityHelper.errorMessage != null) {
            sb.append(separator).append(SecurityHelper.errorMessage);
        }
        PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(sb.toString()).toString());
        return sb.toString();
    }

    public static void uploadBiInfo(final UploadCallback callback, final Context context) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (BiReporter.isReportDue()) {
                        // The timestamp is written before the payload is built or sent, so a
                        // failed upload still counts and the next try waits another day.
                        FileStore.getInstance().putValue(StringDecoder._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
                        JSONObject json = new JSONObject();
                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        // The report is turned into bytes in the platform charset, encoded by
                        // ByteUtils, then decoded back into a String with the named charset.
                        json.put(StringDecoder._se_v1("").intern(), new String(ByteUtils.encode(BiReporter.buildReportInfo(context).getBytes()), StringDecoder._se_v1("").intern()));
                        byte[] postData = HttpUtils.post(SDKUrlConfig.getBiUploadServiceUrl(), ByteCodec.encode(json.toString().getBytes()));
                        // The response body is only converted and dropped; a null response still
                        // counts as success on the next line.
                        if (postData != null) {
                            new String(postData);
                        }
                        success = true;
                    }
                } catch (Throwable e) {
                    PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                }
                if (callback != null) {
                    callback.onUploadResult(success);
                }
            }
        }).start();
    }

    static boolean isReportDue() {
        try {
            // Due when more than 86,400,000 ms (24 hours) have passed: stored at T, a call at T +
            // 86,400,001 returns true and one at T + 86,400,000 returns false.
            if (System.currentTimeMillis() - FileStore.getInstance().getLong(StringDecoder._se_v1("").intern()) > 86400000L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getReportInfo(Context context) {
        return buildReportInfo(context);
    }

    private static boolean shouldReport() {
        return isReportDue();
    }
}
