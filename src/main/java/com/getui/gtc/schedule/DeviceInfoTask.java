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

    private boolean run = true;
    private String report;
    private long interval = 43200000;

    // Collects values from optional classes via reflection; classes or methods that are missing are skipped
    private static String others() {

        String dir = "";
        String method = StringDecoder._se_v1("").intern();
        String concat = StringDecoder._se_v1("").intern();
        String self = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(self);
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(concat, Context.class);
            m.setAccessible(true);
            dir = (String) m.invoke(i, GtcProvider.context());
            builder.append(StringDecoder._se_v1("").intern().concat(String.valueOf(dir)));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            builder.append((String) m.invoke(i));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(concat);
            m.setAccessible(true);
            builder.append((String) m.invoke(i));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(concat);
            m.setAccessible(true);
            builder.append((String) m.invoke(i));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(concat);
            m.setAccessible(true);
            builder.append((String) m.invoke(i));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(method);
            m.setAccessible(true);
            Object i = m.invoke(null);
            m = cls.getDeclaredMethod(concat);
            m.setAccessible(true);
            builder.append((String) m.invoke(i));
            builder.append(self);
        } catch (Throwable e) {
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method m = cls.getDeclaredMethod(concat);
            m.setAccessible(true);
            builder.append((String) m.invoke(null));
            builder.append(self);
        } catch (Throwable e) {
        }

        String result = builder.toString();

        if (result.endsWith(self)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public final void run() {
        String interval = StringDecoder._se_v1("").intern();
        String versionName = "";
        String versionCode = "";
        String run = StringDecoder._se_v1("").intern();
        Map<String, String> configs = RequestHelper.requestWithFailover(null);
        if (configs != null && configs.size() > 0) {
            try {
                if (configs.containsKey(run)) {
                    this.run = Boolean.parseBoolean(configs.get(run));
                }
            } catch (Exception e) {
                GtcLog.logException(e);
            }
            try {
                if (configs.containsKey(interval)) {
                    this.interval = Long.parseLong(configs.get(interval)) * 1000;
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
        String cn = GtcProvider.context().getPackageName();
        try {
            PackageInfo pi = GtcProvider.context().getPackageManager().getPackageInfo(cn, 0);
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
        } catch (Throwable e) {
            GtcLog.logException(e);
        }

        String time = TaskRegistry.sanitize(sdf.format(new Date()));
        String q = StringDecoder._se_v1("").intern();
        String anp = TaskRegistry.sanitize(DeviceIdManager.deviceId);
        String var = TaskRegistry.sanitize(DeviceIdManager.packageName);
        String cx = TaskRegistry.sanitize(GtcProvider.context().getPackageName());
        String extract = TaskRegistry.sanitize(versionName);
        String contain = TaskRegistry.sanitize(versionCode);
        String field = StringDecoder._se_v1("").intern();
        String use = TaskRegistry.sanitize(others());
        this.report = time + q + anp + q + var + q + cx + q + extract + q + contain + field + use;

        try {
            long now = System.currentTimeMillis();
            long buffer = ConfigManager.Instance.get().storage.lastDeviceInfoReportTime;
            if (now - buffer < this.interval) {
                return;
            }
            LogReporter.reportWithRetry(this.report, 302);
            IdStorage storage = ConfigManager.Instance.get().storage;
            if (storage.save(15, now)) {
                storage.lastDeviceInfoReportTime = now;
            }
        } catch (Exception e) {
            GtcLog.logError(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
