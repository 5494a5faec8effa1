package com.getui.gtc.schedule;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.db.ConfigManager;
import com.getui.gtc.db.IdStorage;
import com.getui.gtc.config.RemoteConfigApplier;
import com.getui.gtc.util.log.GtcLog;
import com.getui.gtc.net.LogReporter;
import com.getui.gtc.request.RequestHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class UsageTask implements ScheduledTask {

    private boolean run = true;
    private String report;
    private long interval = 10000L;

    @Override
    public final void run() {
        String interval = StringDecoder._se_v1("").intern();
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

        String time = ConfigManager.Instance.get().storage.usageLog;
        boolean containsJava = !TextUtils.isEmpty(time);
        String JavaString = StringDecoder._se_v1("").intern();
        String JavaLimit = StringDecoder._se_v1("").intern();
        if(containsJava) {
            // Clear the stored records once the oldest is older than a week or there are more than 300
            try {
                String[] temp = time.split(JavaString);
                String[] target = temp[0].split(StringDecoder._se_v1("").intern());
                SimpleDateFormat sdf = new SimpleDateFormat(JavaLimit, Locale.CHINA);
                long ts = sdf.parse(target[0]).getTime();
                if (System.currentTimeMillis() - ts > 604800000 || temp.length > 300) {
                    ConfigManager.Instance.get().storage.updateUsageLog("");
                    GtcLog.logDebug(StringDecoder._se_v1("").intern());
                }
            } catch(Exception e) {
                GtcLog.logWarning(StringDecoder._se_v1("").intern() + e.toString());
            }
        }

        String contained = (new SimpleDateFormat(JavaLimit, Locale.CHINA)).format(new Date());
        contained = TaskRegistry.sanitize(contained);
        String q = StringDecoder._se_v1("").intern();
        JavaLimit = TaskRegistry.sanitize(DeviceIdManager.deviceId);
        time = TaskRegistry.sanitize(DeviceIdManager.packageName);
        String anp = StringDecoder._se_v1("").intern();
        RemoteConfigApplier.InstanceHolder.getInstance();
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset= cal.get(Calendar.DST_OFFSET);
        double diff = (zoneOffset + dstOffset) / (double) 3600000;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        String offset = TaskRegistry.sanitize(nf.format(diff));

        String join = contained + q + JavaLimit + q + time + anp + offset;
        IdStorage storage = ConfigManager.Instance.get().storage;
        if (!TextUtils.isEmpty(join)) {
            if (!TextUtils.isEmpty(storage.usageLog)) {
                join = storage.usageLog + JavaString + join;
            }
            if (storage.save(7, join)) {
                storage.usageLog = join;
            }
        }

        this.report = ConfigManager.Instance.get().storage.usageLog;

        try {
            long now = System.currentTimeMillis();
            long buffered = ConfigManager.Instance.get().storage.lastUsageReportTime;
            if (now - buffered < this.interval) {
                return;
            }
            LogReporter.reportWithRetry(this.report, 301);
            storage = ConfigManager.Instance.get().storage;
            if (storage.save(6, now)) {
                storage.lastUsageReportTime = now;
            }
            ConfigManager.Instance.get().storage.updateUsageLog("");
        } catch (Exception e) {
            GtcLog.logError(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
