/*
 * Builds one device-information line and sends it through LogReporter with code 302, at most once
 * per interval. run() first reads remote settings that can switch the task off or change the
 * interval. It then joins a timestamp, the stored device id, two package names, the app version
 * name and code, and the values from others(), passing each one through TaskRegistry.sanitize. The
 * run flag and interval are instance fields, so a setting applied on one run holds for later runs.
 * The last report time lives in the shared ConfigManager storage and decides the throttling.
 */
package com.getui.gtc.schedule;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.db.ConfigManager;
import com.getui.gtc.db.IdStorage;
import com.getui.gtc.util.log.GtcLog;
import com.getui.gtc.net.LogReporter;
import com.getui.gtc.request.RequestHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoTask implements ScheduledTask {

    /**
     * Once a remote setting turns this false, it stays false until a later setting parses as true.
     */
    private boolean run = true;
    private String report;
    /**
     * This is the minimum gap between reports in milliseconds; the default 43200000 is 12 hours.
     */
    private long interval = 43200000;

    // Collects values from optional classes via reflection; classes or methods that are missing are skipped
    private static String others() {

        // Each try block below appends either a value and a separator or nothing, because every
        // step that can fail (class lookup, method lookup, invoke, cast) runs before the first
        // append.
        String dir = "";
        String instanceMethod = StringDecoder._se_v1("").intern();
        String valueMethod = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(separator);
        try {
            // In this first source, a static no-argument accessor returns an instance, and then a
            // method taking the app Context returns the value, which gets a label prefix;
            // String.valueOf turns a null result into the text "null".
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(valueMethod, Context.class);
            m.setAccessible(true);
            dir = (String) m.invoke(instance, GtcProvider.context());
            builder.append(StringDecoder._se_v1("").intern().concat(String.valueOf(dir)));
            builder.append(separator);
        } catch (Throwable e) {
        }
        // The middle sources share the accessor name and, in most blocks, the no-argument value
        // method; StringBuilder appends a null return as the text "null".
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            builder.append((String) m.invoke(instance));
            builder.append(separator);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(valueMethod);
            m.setAccessible(true);
            builder.append((String) m.invoke(instance));
            builder.append(separator);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(valueMethod);
            m.setAccessible(true);
            builder.append((String) m.invoke(instance));
            builder.append(separator);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(valueMethod);
            m.setAccessible(true);
            builder.append((String) m.invoke(instance));
            builder.append(separator);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(instanceMethod);
            m.setAccessible(true);
            Object instance = m.invoke(null);
            m = cls.getDeclaredMethod(valueMethod);
            m.setAccessible(true);
            builder.append((String) m.invoke(instance));
            builder.append(separator);
        } catch (Throwable e) {
        }
        // The last source has no instance step: its value method is static, so invoke gets a null
        // target.
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(valueMethod);
            m.setAccessible(true);
            builder.append((String) m.invoke(null));
            builder.append(separator);
        } catch (Throwable e) {
        }

        String result = builder.toString();

        // This drops the separator left by the last block that succeeded; substring cuts exactly
        // one character.
        if (result.endsWith(separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public final void run() {
        String intervalKey = StringDecoder._se_v1("").intern();
        String versionName = "";
        String versionCode = "";
        String runKey = StringDecoder._se_v1("").intern();
        // Settings are fetched on every run, and a null or empty map leaves run and interval as
        // they were.
        Map<String, String> configs = RequestHelper.requestWithFailover(null);
        if (configs != null && configs.size() > 0) {
            try {
                if (configs.containsKey(runKey)) {
                    // parseBoolean never throws; any value other than "true" (in any letter case)
                    // disables the task.
                    this.run = Boolean.parseBoolean(configs.get(runKey));
                }
            } catch (Exception e) {
                GtcLog.logException(e);
            }
            try {
                if (configs.containsKey(intervalKey)) {
                    // The setting is in seconds, so "3600" becomes 3600000 ms; a non-numeric value
                    // throws, is logged, and the old interval stays.
                    this.interval = Long.parseLong(configs.get(intervalKey)) * 1000;
                }
            } catch (Exception e) {
                GtcLog.logException(e);
            }
        }

        if (!this.run) {
            GtcLog.logWarning(StringDecoder._se_v1("").intern());
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.CHINA);
        String packageName = GtcProvider.context().getPackageName();
        try {
            // If the lookup fails, both version strings stay empty, and sanitize turns a null
            // versionName into an empty string.
            PackageInfo packageInfo = GtcProvider.context().getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            GtcLog.logException(e);
        }

        String time = TaskRegistry.sanitize(sdf.format(new Date()));
        String separator = StringDecoder._se_v1("").intern();
        String cid = TaskRegistry.sanitize(DeviceIdManager.deviceId);
        String appPackage = TaskRegistry.sanitize(DeviceIdManager.packageName);
        String contextPackage = TaskRegistry.sanitize(GtcProvider.context().getPackageName());
        String safeVersionName = TaskRegistry.sanitize(versionName);
        String safeVersionCode = TaskRegistry.sanitize(versionCode);
        String othersSeparator = StringDecoder._se_v1("").intern();
        String otherValues = TaskRegistry.sanitize(others());
        // The field order is fixed: time, device id, stored package name, running package name,
        // version name, version code, then the others() values after their own separator.
        this.report = time + separator + cid + separator + appPackage + separator + contextPackage + separator + safeVersionName + separator + safeVersionCode + othersSeparator + otherValues;

        try {
            long now = System.currentTimeMillis();
            long lastReport = ConfigManager.Instance.get().storage.lastDeviceInfoReportTime;
            // The report is built even when this throttle returns. For example, a last report 5
            // hours ago gives 18000000 < 43200000, so nothing is sent.
            if (now - lastReport < this.interval) {
                return;
            }
            LogReporter.reportWithRetry(this.report, 302);
            IdStorage storage = ConfigManager.Instance.get().storage;
            // The in-memory time advances only when the save succeeds, so after a failed save the
            // next run reports again.
            if (storage.save(IdStorage.DEVICE_INFO_REPORT_TIME, now)) {
                storage.lastDeviceInfoReportTime = now;
            }
        } catch (Exception e) {
            // Any exception from storage or reporting ends the run here without updating the time.
            GtcLog.logError(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
