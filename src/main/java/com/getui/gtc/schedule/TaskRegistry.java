/*
 * Holds the two tasks, created once when the class loads, and hands them to the shared
 * ScheduleQueue on the first start() call. Both tasks pass every field they join through sanitize.
 */
package com.getui.gtc.schedule;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRegistry {

    private static List<ScheduledTask> tasks = new ArrayList<>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new UsageTask());
        tasks.add(new DeviceInfoTask());
    }

    public static void start() {
        // getAndSet lets only the first caller, even among concurrent callers, schedule the tasks;
        // every later call returns at once.
        if (started.getAndSet(true)) {
            return;
        }
        for (ScheduledTask task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }
    }

    public static String sanitize(String raw) {
        // Null and empty input both give an empty string, so no joined report contains the text
        // "null" from this field.
        if (TextUtils.isEmpty(raw)) return "";
        String antiPattern = StringDecoder._se_v1("").intern();
        if(raw.contains(antiPattern)) {
            String replacement = StringDecoder._se_v1("").intern();
            raw = raw.replace(antiPattern, replacement);
        }
        return raw;
    }
}
