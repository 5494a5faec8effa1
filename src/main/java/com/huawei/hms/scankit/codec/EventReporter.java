/*
 * Collects scan events and forwards each one to ReportManager on channels 0 and 1, but only once
 * the report endpoint has been resolved. Until then, submit() queues events and starts an
 * UploadThread with this reporter whenever more than 6 seconds have passed since the last start.
 * upload() resolves the URL through GrsClient, configures the report builder and calls
 * flushPending(), which marks the reporter ready and replays the queue. Each report() may arm a
 * 3-second timer whose task re-enables scheduling and closes ReportManager.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.ScanLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventReporter {

    private static volatile EventReporter instance = new EventReporter();

    /**
     * Set only by flushPending(). Once it is true, submit() and queueEvent() report straight away
     * and upload() returns at once.
     */
    private volatile boolean ready;

    private volatile long lastFlushTime;

    private Timer timer = new Timer();

    /**
     * True while no FlushTask is pending. report() clears it and FlushTask sets it back, so
     * reports inside one 3-second window share a single close.
     */
    private volatile boolean canSchedule = true;

    private final Lock lock = new ReentrantLock();

    // Events held back until the report URL has been resolved; set to null once flushed.
    private List<PendingEvent> pendingEvents = new ArrayList<>(5);

    private class FlushTask extends TimerTask {
        @Override
        public void run() {
            try {
                canSchedule = true;
                ReportManager.close();
            } catch (Exception e) {
                ScanLog.error(StringDecoder._se_v1("").intern(), e.getMessage());
            }

        }

    }

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    private class PendingEvent {

        private String eventName;

        private LinkedHashMap<String, String> params;

        private PendingEvent(String eventName, LinkedHashMap<String, String> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }

    private String fetchGrsUrl(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            CountryCodeResolver resolver = new CountryCodeResolver(context, false);
            String country = resolver.getCountryCode();
            Log.i(tag, StringDecoder._se_v1("").intern() + country);
            // The server country is set only for a non-empty code that differs from one excluded
            // value. Locale.ENGLISH keeps the upper-casing independent of the device locale.
            if (country != null && !country.isEmpty() && !StringDecoder._se_v1("").intern().equals(country)) {
                grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
            }
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            String grsParentKey = StringDecoder._se_v1("").intern();
            String grsServiceName = StringDecoder._se_v1("").intern();
            String url = grsClient.synGetGrsUrl(grsParentKey, grsServiceName);
            Log.i(tag, StringDecoder._se_v1("").intern() + url
                    + StringDecoder._se_v1("").intern() + grsBaseInfo.getSerCountry());
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void flushPending() {
        ready = true;
        for (PendingEvent event : pendingEvents) {
            report(event.eventName, event.params);
        }
        // ready is set before the list is dropped, and both methods are synchronized, so
        // queueEvent() never reaches the null list.
        pendingEvents = null;
    }

    private synchronized void queueEvent(String eventName, LinkedHashMap<String, String> params) {
        if (ready) {
            report(eventName, params);
        } else if (pendingEvents.size() < 100) {
            PendingEvent e = new PendingEvent(eventName, params);
            pendingEvents.add(e);
        }
    }

    private void startUploadIfDue() {
        long now = System.currentTimeMillis();
        // Example: a submit() 4 s after the last start does nothing, while one at 7 s starts
        // another thread. The first call always qualifies because lastFlushTime starts at 0.
        if (now - lastFlushTime > 6000L) {
            lastFlushTime = now;
            new UploadThread(this, StringDecoder._se_v1("").intern()).start();
        }
    }


    private void report(String eventName, LinkedHashMap<String, String> params) {
        ReportManager.report(0, eventName, params);
        ReportManager.report(1, eventName, params);
        if (canSchedule) {
            canSchedule = false;
            timer.schedule(new FlushTask(), 3000L);
        }
        ScanLog.log("", params.toString());
    }

    final void upload() {
        // A concurrent attempt returns at once instead of waiting for the lock.
        if (!lock.tryLock()) {
            return;
        }
        try {
            if (ready) {
                return;
            }
            Context context = DynamicModuleInitializer.getContext();
            if (context == null) {
                return;
            }
            String grsUrl = fetchGrsUrl(context);

            // The events stay queued, and a later submit() can trigger another attempt.
            if (grsUrl == null || grsUrl.isEmpty()) {
                return;
            }

            ReportConfig.init();
            new ReportBuilder(context).setEnabled(false).setDebug(false).setOption(0, grsUrl).setOption(1, grsUrl).send();
            flushPending();
        } finally {
            lock.unlock();
        }
    }

    public void submit(String eventName, LinkedHashMap<String, String> params) {
        // ready is read without the lock. If it flips just after this check, queueEvent() sees it
        // under synchronization and reports directly.
        if (ready) {
            report(eventName, params);
        } else {
            queueEvent(eventName, params);
            startUploadIfDue();
        }
    }

}
