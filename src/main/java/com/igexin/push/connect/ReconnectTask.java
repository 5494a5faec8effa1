/*
 * Singleton cyclic task that checks the network at a fixed interval and asks ServerConnectManager
 * to reconnect. Each run first schedules the next run after PushConstants.reconnectIntervalMillis.
 * It then either logs and returns when the task is stopped, or stores the network state in
 * PushConfig and, if connected, triggers a reconnect. stopTask clears the cyclic flag, marks the
 * task stopped and cancels it.
 */
package com.igexin.push.connect;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.schedule.RepeatingTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReconnectTask extends RepeatingTask {

    private static final String TAG = StringDecoder._se_v1("")
            .intern() + ReconnectTask.class.getName();

    public static final AtomicBoolean running = new AtomicBoolean(false);
    private static ReconnectTask instance;
    private boolean stopped;

    private ReconnectTask() {
        super(10L, (byte) 0);
        isCyclic = true;
    }

    final void scheduleDelay(long millis) {
        schedule(millis, TimeUnit.MILLISECONDS);
    }

    public static synchronized ReconnectTask getInstance() {
        if (instance == null) {
            instance = new ReconnectTask();
        }
        return instance;
    }

    @Override
    public final void runTask() {
        // The next run is scheduled before the stopped check, so a stopped run still issues this
        // schedule call before returning.
        schedule(PushConstants.reconnectIntervalMillis, TimeUnit.MILLISECONDS);

        if (stopped) {
            PushLog.log(TAG + StringDecoder._se_v1("").intern());
            return;
        }

        long intervalMillis = PushConstants.reconnectIntervalMillis;
        String message = StringDecoder._se_v1("").intern();
        PushLog.log(TAG + message
                + PushConstants.reconnectIntervalMillis / 1000L
                + StringDecoder._se_v1("").intern());

        boolean connected = PushEnvironmentChecker.isNetworkConnected();
        // The result is published to PushConfig.networkConnected for other code, whether it is
        // true or false.
        PushConfig.networkConnected = connected;

        if (connected) {
            ServerConnectManager.getInstance().reconnect();
        } else {
            long intervalMillis2 = PushConstants.reconnectIntervalMillis;
            PushLog.log(TAG + message
                    + PushConstants.reconnectIntervalMillis / 1000L
                    + StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public final int getTaskId() {
        return 20150607;
    }

    /**
     * Only this method sets stopped, and nothing clears it, so once stopped the singleton stays
     * stopped for the life of the process.
     */
    public final void stopTask() {
        isCyclic = false;
        stopped = true;
        cancel();
    }
}
