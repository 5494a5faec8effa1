/*
 * Adds one usage line per enabled run to a stored log, then reports the whole log with code 301
 * once the interval has passed and clears it. Remote settings can disable the task or set the
 * interval, and these persist in the instance fields. Each line holds a timestamp, the device id,
 * the package name and the time zone offset in hours. The lines are joined with a record separator
 * in the usageLog kept in ConfigManager storage.
 */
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
    /**
     * The default gap between reports is 10000 ms, which is 10 seconds.
     */
    private long interval = 10000L;

    @Override
    public final void run() {
        String intervalKey = StringDecoder._se_v1("").intern();
        String runKey = StringDecoder._se_v1("").intern();
        Map<String, String> configs = RequestHelper.requestWithFailover(null);
        if (configs != null && configs.size() > 0) {
            try {
                if (configs.containsKey(runKey)) {
                    this.run = Boolean.parseBoolean(configs.get(runKey));
                }
            } catch (Exception e) {
                GtcLog.logException(e);
            }
            try {
                if (configs.containsKey(intervalKey)) {
                    // The setting is in seconds, so "60" becomes 60000 ms; a non-numeric value is
                    // logged and the old interval stays.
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

        String usageLog = ConfigManager.Instance.get().storage.usageLog;
        boolean hasLog = !TextUtils.isEmpty(usageLog);
        String recordSeparator = StringDecoder._se_v1("").intern();
        String dateFormat = StringDecoder._se_v1("").intern();
        if(hasLog) {
            // Clear the stored records once the oldest is older than a week or there are more than 300
            try {
                String[] records = usageLog.split(recordSeparator);
                // Only the first record's leading field, its timestamp, is parsed; a date that
                // fails to parse throws, is logged as a warning, and leaves the log as it is.
                String[] firstRecord = records[0].split(StringDecoder._se_v1("").intern());
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
                long firstTime = sdf.parse(firstRecord[0]).getTime();
                // 604800000 ms is 7 days. The size check runs before this run's line is added, so
                // the log can hold 301 records until a later run clears it.
                if (System.currentTimeMillis() - firstTime > 604800000 || records.length > 300) {
                    ConfigManager.Instance.get().storage.updateUsageLog("");
                    GtcLog.logDebug(StringDecoder._se_v1("").intern());
                }
            } catch(Exception e) {
                GtcLog.logWarning(StringDecoder._se_v1("").intern() + e.toString());
            }
        }

        String time = (new SimpleDateFormat(dateFormat, Locale.CHINA)).format(new Date());
        time = TaskRegistry.sanitize(time);
        String separator = StringDecoder._se_v1("").intern();
        String cid = TaskRegistry.sanitize(DeviceIdManager.deviceId);
        String appPackage = TaskRegistry.sanitize(DeviceIdManager.packageName);
        String offsetSeparator = StringDecoder._se_v1("").intern();
        RemoteConfigApplier.InstanceHolder.getInstance();
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset= cal.get(Calendar.DST_OFFSET);
        // The offset includes daylight time. For example, +8 h is 28800000 ms and gives 8, +5:30
        // is 19800000 and gives 5.5, and +5:45 gives 5.75, which two fraction digits keep exactly.
        double diff = (zoneOffset + dstOffset) / (double) 3600000;
        // The default-locale number format may use a comma as the decimal mark, for example "5,5".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        String offset = TaskRegistry.sanitize(nf.format(diff));

        String join = time + separator + cid + separator + appPackage + offsetSeparator + offset;
        IdStorage storage = ConfigManager.Instance.get().storage;
        if (!TextUtils.isEmpty(join)) {
            // The new line goes after the existing log, and storage.usageLog changes in memory
            // only when the save succeeds.
            if (!TextUtils.isEmpty(storage.usageLog)) {
                join = storage.usageLog + recordSeparator + join;
            }
            if (storage.save(IdStorage.USAGE_LOG, join)) {
                storage.usageLog = join;
            }
        }

        // The report is the whole stored log, not just this run's line.
        this.report = ConfigManager.Instance.get().storage.usageLog;

        try {
            long now = System.currentTimeMillis();
            long lastReport = ConfigManager.Instance.get().storage.lastUsageReportTime;
            // Throttled runs have already added their line, so records build up until the interval
            // passes.
            if (now - lastReport < this.interval) {
                return;
            }
            LogReporter.reportWithRetry(this.report, 301);
            storage = ConfigManager.Instance.get().storage;
            if (storage.save(IdStorage.USAGE_REPORT_TIME, now)) {
                storage.lastUsageReportTime = now;
            }
            // The log is cleared only after reportWithRetry returns without throwing. An exception
            // skips both the time save and this clear, so the records are kept for the next
            // attempt.
            ConfigManager.Instance.get().storage.updateUsageLog("");
        } catch (Exception e) {
            GtcLog.logError(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
