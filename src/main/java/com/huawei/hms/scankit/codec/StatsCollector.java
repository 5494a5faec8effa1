/*
 * Counts scans per event key and sends the counts through ScanTracker, using a server address that
 * GrsApi resolves. createEvent stores the app context and config and stamps a start time. report
 * adds each finished event to statsByKey. At most about once a second per key, and at once on the
 * first report after construction or stopReporting, it fills device fields, merges the counters
 * into a map, sends it and resets that key's counters. startReporting and stopReporting manage a
 * shared session id and one Timer per key.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class StatsCollector {
    public static volatile StatsCollector instance = new StatsCollector();
    /**
     * Time of the last sent report per key. stopReporting clears it, so the next report for any
     * key goes out at once.
     */
    public static volatile Map<String, Long> lastSentTimes = new HashMap<>();
    /**
     * One Timer per event key; startReporting creates it and stopReporting cancels and removes it.
     */
    public static Map<String, Timer> timers = new HashMap<>();
    private static final int TIMER_DELAY = 0;
    /**
     * Period in milliseconds between ReportTask runs; the first run starts with no delay.
     */
    private static final int TIMER_INTERVAL = 5000;
    /**
     * Minimum milliseconds between two sent reports for one key, unless firstReport is set.
     */
    private static final int MIN_INTERVAL = 1000;
    public volatile boolean grsInitialized = false;
    public volatile boolean firstReport = true;
    public String sessionId = null;
    public Context context;
    public AppInfo config;
    public GrsBaseInfo grsBaseInfo;

    /**
     * Counters per event key: scans, successes and summed scan time in milliseconds, each under a
     * decoded key name.
     */
    public Map<String, Map<String, Long>> statsByKey = new HashMap<>();

    public static StatsCollector getInstance() {
        return StatsCollector.instance;
    }

    public DeviceProfile createEvent(Context context, Bundle config) {
        Context appContext = context.getApplicationContext();
        this.context = appContext;
        // config is replaced on every call, and field filling and isReportingBlocked read it
        // later.
        this.config = DeviceInfo.fromBundle(context, config);
        DeviceProfile report = new DeviceProfile();
        if (isReportingBlocked()) {
            return report;
        }
        // When no server address is found, the returned report has no start time, so report later
        // drops it.
        if (!initGrsAndCheck(context)) {
            return report;
        }
        report.setStartTime(String.valueOf(System.currentTimeMillis()));
        return report;
    }

    /**
     * Called by report before throttling, so events in a skipped interval still count toward the
     * next send.
     */
    public final void updateStats(DeviceProfile result) {
        String key = result.getEventKey();
        Map<String, Long> stats = statsByKey.get(key);
        String totalTimeKey = StringDecoder.decode("").intern();
        String totalScans = StringDecoder.decode("").intern();
        if (stats == null) {
            stats = new HashMap<>();
            stats.put(totalScans, 0L);
            stats.put(totalTimeKey, 0L);
            statsByKey.put(key, stats);
        }
        long scanCount = stats.get(totalScans) == null ? 0 : stats.get(totalScans);
        scanCount += 1;
        stats.put(totalScans, scanCount);

        String decodeSuccess = StringDecoder.decode("").intern();
        long successCount = stats.get(decodeSuccess) == null ? 0 : stats.get(decodeSuccess);
        boolean hasError = result.hasError();
        // Only events without an error add to the success counter. That counter is created on the
        // first success, not with the other two.
        if (!hasError) {
            successCount += 1;
            stats.put(decodeSuccess, successCount);
        }

        long currentTime = System.currentTimeMillis();
        // The duration is now minus the numeric start time; a non-numeric start time throws
        // NumberFormatException.
        long duration = currentTime - Long.parseLong(result.getStartTime());
        long totalScanTime = stats.get(totalTimeKey) != null ? stats.get(totalTimeKey) : 0;
        totalScanTime += duration;
        // For example, two scans of 120 and 80 ms with one success leave count 2, successes 1 and
        // total 200.
        stats.put(totalTimeKey, totalScanTime);

        statsByKey.put(key, stats);
    }

    /**
     * Expects createEvent to have set config and context; time becomes the cost time.
     */
    public final void fillEventFields(DeviceProfile result, long time) {
        result.setCostTime(String.valueOf(time));
        result.setAppId(config.appId);
        result.setAppName(config.appName);
        result.setPackageName(config.packageName);
        result.setAppVersion(config.appVersion);
        result.setNetworkOperator(DeviceInfo.getNetworkOperator(context));
        result.setModel(DeviceInfo.getModel());
        result.setSystemProperty(DeviceInfo.getSystemProperty());
        result.setOsVersion(DeviceInfo.getOsVersion());
        result.setDefaultValue(DeviceInfo.getDefaultValue());
        result.setDefaultString(DeviceInfo.getDefaultString());
        result.setCountry(config.country);
        result.setExtraInfo("");

        result.setSessionId(sessionId);
        result.setNetworkType(DeviceInfo.getNetworkType(context));
    }

    /**
     * Start the event reporting.
     */
    public void startReporting(String key) {
        if (sessionId == null) {
            // One session id is shared by every key until stopReporting clears it.
            sessionId = UUID.randomUUID().toString();
        }
        Timer timer = timers.get(key);
        if (timer == null) {
            timer = new Timer();
            // Runs ReportTask every 5000 ms starting at once; a later call for the same key reuses
            // the running timer.
            timer.schedule(new ReportTask(), TIMER_DELAY, TIMER_INTERVAL);
            timers.put(key, timer);
            SafeLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timer + StringDecoder.decode("").intern() + key);
        }
        // Starting a key throws away any counters left from an earlier run.
        if (statsByKey.containsKey(key)) {
            statsByKey.remove(key);
        }
    }

    /**
     * Writes total, successes, average time, current time and failure count into the outgoing map,
     * and does nothing when the key has no counters.
     */
    public final void fillStatsMap(String key, LinkedHashMap<String, String> requestUrl) {
        Map<String, Long> stats = statsByKey.get(key);
        if (stats == null) {
            return;
        }
        String totalScansKey = StringDecoder.decode("").intern();
        long totalScans = stats.get(totalScansKey) == null ? 0 : stats.get(totalScansKey);
        requestUrl.put(totalScansKey, String.valueOf(totalScans));
        String successKey = StringDecoder.decode("").intern();
        long decodeSuccess = stats.get(successKey) == null ? 0 : stats.get(successKey);
        requestUrl.put(successKey, String.valueOf(decodeSuccess));
        String timeKey = StringDecoder.decode("").intern();
        long totalTime = stats.get(timeKey) == null ? 0 : stats.get(timeKey);

        // Integer average, 0 when nothing was counted: 250 ms over 3 scans gives 83.
        long avgTime = totalScans != 0 ? totalTime / totalScans : 0;
        requestUrl.put(StringDecoder.decode("").intern(), String.valueOf(avgTime));

        // Current timestamp.
        String details = String.valueOf(System.currentTimeMillis());
        requestUrl.put(StringDecoder.decode("").intern(), details);

        // Number of scans without success.
        long decodeFailures = totalScans - decodeSuccess;
        // With 5 scans and 3 successes the count is 2, and it is then put through a decoded format
        // pattern.
        String decodeFailuresFormat = String.format(StringDecoder.decode("").intern(), String.valueOf(decodeFailures));
        requestUrl.put(StringDecoder.decode("").intern(), decodeFailuresFormat);
    }

    public final boolean isReportingBlocked() {
        // Read the property to see if we should block reporting.
        String propertyValue = StringDecoder.decode("").intern();
        String secBuildOs = SystemPropUtils.getProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), propertyValue);
        // The value read replaces the default only when it matches neither of two decoded values,
        // ignoring case.
        if (!StringDecoder.decode("").intern().equalsIgnoreCase(secBuildOs) && !StringDecoder.decode("").intern().equalsIgnoreCase(secBuildOs)) {
            propertyValue = secBuildOs;
        }
        SafeLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + propertyValue);
        // A match here allows reporting whatever config says. Otherwise config.reportEnabled
        // decides, and having no config blocks reporting.
        if (StringDecoder.decode("").intern().equalsIgnoreCase(propertyValue)) {
            return false;
        } else if (config != null) {
            SafeLog.logError(StringDecoder.decode("").intern(), LogBuilder.of(StringDecoder.decode("").intern()).append(config.reportEnabled).toString());
            return !config.reportEnabled;
        } else {
            SafeLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
    }

    public final boolean initGrsAndCheck(Context context) {
        // In the blocked state this returns true without touching GRS.
        if (isReportingBlocked()) {
            return true;
        }
        if (!this.grsInitialized) {
            String myTag = StringDecoder.decode("").intern();
            SafeLog.logError(myTag, StringDecoder.decode("").intern());
            if (grsBaseInfo == null) {
                this.grsBaseInfo = new GrsBaseInfo();
                String country = config.country;
                SafeLog.logInfo(myTag, StringDecoder.decode("").intern() + country);
                // The country is upper-cased in the English locale before it is set, and skipped
                // when null, empty or equal to a decoded value.
                if (country != null && !country.isEmpty() && !StringDecoder.decode("").intern().equals(country)) {
                    grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                }
            }
            GrsApi.grsSdkInit(context, grsBaseInfo);
            String serviceName = StringDecoder.decode("").intern();
            String server = GrsApi.synGetGrsUrl(serviceName, StringDecoder.decode("").intern());
            SafeLog.logError(myTag, StringDecoder.decode("").intern() + server + StringDecoder.decode("").intern() + serviceName);
            // This flag is set even when no address comes back, so a failed lookup is not retried
            // and later calls return true.
            this.grsInitialized = true;
            if (server == null || server.isEmpty()) {
                SafeLog.logError(myTag, LogBuilder.of(StringDecoder.decode("").intern()).append(this.grsBaseInfo.getSerCountry()).toString());
                return false;
            } else {
                List<String> serverUrl = new ArrayList<>();
                serverUrl.add(server);
                // createEvent receives the result of starting ScanTracker with the single resolved
                // address.
                return ScanTracker.instance.start(context, serverUrl);
            }
        }
        return true;
    }

    /**
     * Send data statistics.
     */
    public void report(DeviceProfile result) {
        String trackerId = StringDecoder.decode("").intern();
        String myTag = StringDecoder.decode("").intern();
        // Any exception in this block, such as from a null config or a non-numeric start time, is
        // caught below and ends the call without rethrowing.
        try {
            if (isReportingBlocked()) {
                return;
            }
            // Events from a createEvent call that returned early carry no start time and are
            // ignored here.
            if (result.getStartTime() == null) {
                return;
            }
            this.updateStats(result);

            long now = System.currentTimeMillis();
            String key = result.getEventKey();
            if (lastSentTimes == null) {
                return;
            }
            Long lastTime = lastSentTimes.get(key);
            if (lastTime == null) {
                lastTime = 0L;
                lastSentTimes.put(key, lastTime);
            }
            // A key never sent has last time 0, so it passes. For example, after a send at 0, a
            // report at 400 ms only adds to the counters, and one at 1500 ms sends them all.
            if (this.firstReport || (now - lastTime > MIN_INTERVAL)) {
                long filed = now - Long.parseLong(result.getStartTime());
                this.fillEventFields(result, filed);

                LinkedHashMap<String, String> outputMap = DeviceInfo.toMap(result);
                this.fillStatsMap(key, outputMap);
                // The same map is reported twice, with 1 and then 0 as the first argument.
                ScanTracker.instance.report(1, trackerId, outputMap);
                ScanTracker.instance.report(0, trackerId, outputMap);

                this.firstReport = false;
                SafeLog.logError(myTag, outputMap.toString());

                lastSentTimes.put(key, now);
                // Counters are dropped after each send, so each sent report covers only the events
                // since the previous one.
                if (statsByKey.containsKey(key)) {
                    statsByKey.remove(key);
                }
            }
        } catch (Exception ex) {
            // Only a fixed message is logged, not the exception details.
            Log.e(myTag, StringDecoder.decode("").intern());
        }
    }

    /**
     * Stop the event reporting.
     */
    public void stopReporting(String key) {
        if (sessionId != null) {
            sessionId = null;
        }
        this.firstReport = true;
        // Every key's send time is cleared, not just this key's, so the next report for any key
        // goes out at once.
        lastSentTimes.clear();
        Timer timer = timers.get(key);
        if (timer != null) {
            // Tracker data is flushed only when a timer exists for this key and reporting is
            // allowed.
            if (!isReportingBlocked()) {
                ScanTracker.instance.flush();
            }
            SafeLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timer + StringDecoder.decode("").intern() + key);
            timer.cancel();
            timers.remove(key);
        }
    }

    /**
     * Checks whether the resolved service belongs to a system app.
     */
    public boolean isServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Only the first service resolved for the decoded action is examined.
        final List<ResolveInfo> list = packageManager.queryIntentServices(new Intent(StringDecoder.decode("").intern()), PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> pair = null;
        if (list.size() != 0 && list.iterator().hasNext()) {
            ResolveInfo ri = list.iterator().next();
            pair = new Pair<>(ri.serviceInfo.applicationInfo.packageName, ri);
        }
        boolean trustedBundled = false;
        String TAG = StringDecoder.decode("").intern();
        if (pair != null) {
            String bundlePackageName = pair.first;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(bundlePackageName, 0);
                int flags = packageInfo.applicationInfo.flags;
                // System app.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    trustedBundled = true;
                }
            } catch (Exception e) {
                SafeLog.logWarn(TAG, StringDecoder.decode("").intern() + e);
                // If the package lookup fails, set the return value to false.
                trustedBundled = false;
            }
        }
        // For a system package with config present, this returns the isReportingBlocked result.
        // Any other case, including no match or a failed lookup, returns false.
        if (trustedBundled && config != null) {
            SafeLog.logError(TAG, LogBuilder.of(StringDecoder.decode("").intern()).append(config.reportEnabled).toString());
            return isReportingBlocked();
        } else {
            return false;
        }
    }
}
