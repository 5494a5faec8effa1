/*
 * Singleton that buffers stats records and schedules their upload. Records reach the event or perf
 * cache on a single-thread executor. They are flushed at once when ten are pending, or later by a
 * delayed flush job. Separately, periodic upload jobs run at the configured interval, never below
 * 1800. The pending maps are shared with the caches, and the config comes from
 * StatsDispatcher.start or else from built-in defaults.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.AppKeyUtils;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.EventNames;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.PerfUploadJob;
import com.xiaomi.push.PreferenceReader;
import com.xiaomi.stats.data.BaseRecord;
import com.xiaomi.stats.data.EventRecord;
import com.xiaomi.stats.data.PerfRecord;
import com.xiaomi.stats.data.StatsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {

    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built instance.
     */
    private static volatile StatsManager instance;
    /**
     * Delay passed to the scheduler for flush jobs: 30 on user builds, 10 otherwise.
     */
    static final int flushDelay;
    public Context context;
    public StatsConfig config;
    public ExecutorService executor;
    /**
     * Perf records kept under two levels of string keys; they are counted by summing
     * PerfRecord.count.
     */
    HashMap<String, HashMap<String, BaseRecord>> pendingRecords;
    /**
     * Event records grouped in lists under string keys; they are counted by list size.
     */
    HashMap<String, ArrayList<BaseRecord>> pendingEvents;
    public String appVersion;
    public com.xiaomi.cache.MessageCache eventCache;
    public com.xiaomi.cache.StatsCache perfCache;

    static {
        int i;
        if (DeviceInfo.isUserBuild()) {
            i = 30;
        } else {
            i = 10;
        }
        flushDelay = i;
        instance = null;
    }

    private StatsManager(Context context1) {
        // With one worker thread, the queued add and flush tasks run one at a time, in the order
        // they were submitted.
        executor = Executors.newSingleThreadExecutor();
        pendingRecords = new HashMap<String, HashMap<String, BaseRecord>>();
        pendingEvents = new HashMap<String, ArrayList<BaseRecord>>();
        context = context1;
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static StatsManager getInstance(Context context1) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context1);
                }
            }
            return instance;
        } else {
            return instance;
        }
    }

    // Hands the record to the event cache; flushes right away once 10 or more are pending, else schedules a flush.
    static void addEventRecord(StatsManager statsmanager, EventRecord eventrecord) {
        com.xiaomi.cache.MessageCache messagecache = statsmanager.eventCache;
        if (messagecache != null) {
            messagecache.addMessage(eventrecord);
            // Example: the tenth pending event triggers an immediate flush, then a job is
            // cancelled by a decoded id; with nine or fewer pending, a flush job is scheduled
            // instead.
            if (statsmanager.countPendingEvents() >= 10) {
                statsmanager.flushEvents();
                JobScheduler.getInstance(statsmanager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            statsmanager.scheduleJob(new FlushEventTask(statsmanager), flushDelay);
        }
    }

    // Hands the record to the perf cache; flushes right away once 10 or more are pending (the summed counts), else schedules a flush.
    static void addPerfRecord(StatsManager statsmanager, PerfRecord perfrecord) {
        com.xiaomi.cache.StatsCache statscache = statsmanager.perfCache;
        if (statscache != null) {
            statscache.addRecord(perfrecord);
            // Counts are summed, so a single PerfRecord with count 12 reaches the threshold on its
            // own.
            if (statsmanager.countPendingPerf() >= 10) {
                statsmanager.flushPerf();
                JobScheduler.getInstance(statsmanager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            statsmanager.scheduleJob(new FlushPerfTask(statsmanager), flushDelay);
        }
    }

    final void scheduleJob(JobScheduler.Job job, int delay) {
        JobScheduler.getInstance(context).schedule(job, delay);
    }

    /**
     * Errors are logged as warnings and swallowed, so a failed flush does not propagate to the
     * caller.
     */
    final void flushEvents() {
        try {
            eventCache.flushMessages();
        } catch (Exception e) {
            PushLogger.warn(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    final void flushPerf() {
        try {
            perfCache.flushToFiles();
        } catch (Exception e) {
            PushLogger.warn(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Null lists are skipped, and a null or empty map gives 0.
     */
    final int countPendingEvents() {
        int i = 0;
        Iterator<String> iterator;
        if (pendingEvents != null) {
            ArrayList<BaseRecord> arraylist;
            for (iterator = pendingEvents.keySet().iterator(); iterator.hasNext(); ) {
                arraylist = pendingEvents.get(iterator.next());
                if (arraylist != null) {
                    i += arraylist.size();
                }
            }
        }
        return i;
    }


    final int countPendingPerf() {
        int i = 0;
        if (pendingRecords != null) {
            Iterator<String> iterator;
            for (iterator = pendingRecords.keySet().iterator(); iterator.hasNext(); ) {
                HashMap<String, BaseRecord> hashmap = pendingRecords.get(iterator.next());
                if (hashmap != null) {
                    Iterator<String> iterator1;
                    for (iterator1 = hashmap.keySet().iterator(); iterator1.hasNext(); ) {
                        BaseRecord baserecord = hashmap.get(iterator1.next());
                        if (baserecord instanceof PerfRecord) {
                            // Each PerfRecord adds its count cast to int, and records of other
                            // types add nothing; counts of 3 and 8 give 11.
                            i += (int) ((PerfRecord) baserecord).count;
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * Synchronized so that concurrent first calls build only one default config. In that config,
     * events and sessions are off, so uploadEvent and uploadPerf drop every record until start
     * supplies another config.
     */
    public final synchronized StatsConfig getConfig() {
        if (config == null) {
            StatsConfig.Builder builder;
            builder = (new StatsConfig.Builder()).setEnabled(true);
            builder.appKey = AppKeyUtils.getAppKey(context);
            builder.maxFileSize = 0x100000L;
            builder = builder.setEventsEnabled(false);
            builder.uploadInterval = 86400L;
            builder = builder.setSessionEnabled(false);
            builder.checkInterval = 86400L;
            config = builder.build(context);
        }
        return config;
    }

    /**
     * Builds an event with the fixed code 5001, category 1000 and version code 1001, the current
     * time in milliseconds and the given payload. deviceModel holds the app's package name, and
     * channel holds appVersion, which stays null unless it is set.
     */
    public final EventRecord createEventRecord(String s) {
        EventRecord eventrecord = new EventRecord();
        eventrecord.payload = s;
        eventrecord.timestamp = System.currentTimeMillis();
        eventrecord.eventCode = 5001;
        eventrecord.eventName = EventNames.nameOf(6);
        eventrecord.category = 1000;
        eventrecord.versionCode = 1001;
        eventrecord.packageName = StringDecoder._se_v1("").intern();
        eventrecord.deviceModel = context.getPackageName();
        eventrecord.channel = appVersion;
        return eventrecord;
    }


    public final void scheduleUpload() {
        // Does nothing unless events are enabled in the config.
        if (!getInstance(context).getConfig().eventsEnabled) {
            return;
        }
        EventUploadJob job = new EventUploadJob(context);
        int i = (int) getInstance(context).getConfig().uploadInterval;
        int j;
        // Clamps the interval to at least 1800: 600 becomes 1800, while 86400 stays 86400.
        if (i < 1800) {
            j = 1800;
        } else {
            j = i;
        }
        long l = PreferenceReader.of(context).getLong(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // If more than j*1000 ms have passed since the stored time value (over 1,800,000 when j is
        // 1800), a one-off run is also scheduled with delay 10, on top of the periodic job.
        if (System.currentTimeMillis() - l > (long) (j * 1000)) {
            JobScheduler.getInstance(context).schedule(new EventScheduleTask(this, job), 10);
        }
        synchronized (StatsManager.class) {
            // If periodic scheduling is refused, a job is cancelled by a decoded id and scheduling
            // is tried once more; the class lock keeps the two upload schedulers from interleaving
            // these steps.
            if (!JobScheduler.getInstance(context).schedulePeriodic(job, j, 0)) {
                JobScheduler.getInstance(context).cancel(StringDecoder._se_v1("").intern());
                JobScheduler.getInstance(context).schedulePeriodic(job, j, 0);
            }

        }

    }

    public final void schedulePerfUpload() {
        // Follows the same steps as scheduleUpload, but is gated by sessionEnabled, uses
        // checkInterval and uses a one-off delay of 15.
        if (!getInstance(context).getConfig().sessionEnabled) {
            return;
        }
        PerfUploadJob job = new PerfUploadJob(context);
        int i = (int) getInstance(context).getConfig().checkInterval;
        int j;
        if (i < 1800) {
            j = 1800;
        } else {
            j = i;
        }
        long l = PreferenceReader.of(context).getLong(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (System.currentTimeMillis() - l > (long) (j * 1000)) {
            JobScheduler.getInstance(context).schedule(new PerfScheduleTask(this, job), 15);
        }
        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(context).schedulePeriodic(job, j, 0)) {
                JobScheduler.getInstance(context).cancel(StringDecoder._se_v1("").intern());
                JobScheduler.getInstance(context).schedulePeriodic(job, j, 0);
            }
            return;
        }
    }
}
