/*
 * Static entry points for stats. start wires the config and both caches into the StatsManager
 * singleton and, in the main process, schedules the periodic uploads. uploadEvent and uploadPerf
 * queue a record on the manager's executor when the matching config switch is on. start should run
 * before records arrive, because the add steps skip records while the caches are null.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.ProcessUtils;
import com.xiaomi.stats.data.EventRecord;
import com.xiaomi.stats.data.PerfRecord;
import com.xiaomi.stats.data.StatsConfig;

public final class StatsDispatcher {

    public static void start(Context context, StatsConfig config, com.xiaomi.cache.MessageCache eventCache, com.xiaomi.cache.StatsCache perfCache) {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(StringDecoder._se_v1("").intern()).append(android.os.Process.myPid()).append(StringDecoder._se_v1("").intern()).append(Thread.currentThread().getId());
        PushLogger.log(stringbuilder.toString());
        StatsManager statsmanager = StatsManager.getInstance(context);
        statsmanager.config = config;
        statsmanager.eventCache = eventCache;
        statsmanager.perfCache = perfCache;
        // The caches are handed the manager's pending maps, which countPendingEvents and
        // countPendingPerf read.
        statsmanager.eventCache.setMessageMap(statsmanager.pendingEvents);
        statsmanager.perfCache.setCacheMap(statsmanager.pendingRecords);
        // Other processes keep the wiring but schedule no periodic jobs.
        if (ProcessUtils.isMainProcess(context)) {
            PushLogger.log("");
            statsmanager.scheduleUpload();
            statsmanager.schedulePerfUpload();
        }
    }


    public static void uploadEvent(Context context, EventRecord eventrecord) {
        if (eventrecord == null) {
            return;
        }
        StatsManager statsmanager = StatsManager.getInstance(context);
        if (statsmanager.getConfig().eventsEnabled) {
            statsmanager.executor.execute(new AddEventRecordTask(statsmanager, eventrecord));
            return;
        }
    }

    public static void uploadPerf(Context context, PerfRecord perfrecord) {
        if (perfrecord == null) {
            return;
        }
        StatsManager statsmanager = StatsManager.getInstance(context);
        // Perf records are gated by sessionEnabled; there is no separate perf switch.
        if (statsmanager.getConfig().sessionEnabled) {
            statsmanager.executor.execute(new AddPerfRecordTask(statsmanager, perfrecord));
            return;
        }
    }

}
