// Stand-in for the HiAnalytics SDK (outside code that no registry here serves): it only records the
// events handed to it so that the app (and its tests) can see what would have been reported.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    /** One recorded event. */
    public static final class Event {
        public final String type;
        public final LinkedHashMap<String, String> data;

        Event(String type, LinkedHashMap<String, String> data) {
            this.type = type;
            this.data = data;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean enabled = true;

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return enabled && context != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String type) {
        events.add(new Event(type, new LinkedHashMap<>(data)));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}
