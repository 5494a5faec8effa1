package com.igexin.push.schedule;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.socket.ConnectionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.core.dbstore.SettingsSyncTask;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTask extends RepeatingTask {
    private static final String EMPTY = "";
    private static NetworkCheckTask instance;
    public static final int taskId = -2147483641;
    private long lastRunMillis;
    public long lastWakeElapsed;

    private void setLastWakeElapsed(long elapsed) {
        this.lastWakeElapsed = elapsed;
    }

    private NetworkCheckTask() {
        super(1200000, (byte) 0);
        this.isCyclic = true;
        this.lastRunMillis = System.currentTimeMillis();
        this.lastWakeElapsed = SystemClock.elapsedRealtime();
    }

    public static synchronized NetworkCheckTask getInstance() {
        NetworkCheckTask networkCheckTask;
        synchronized (NetworkCheckTask.class) {
            if (instance == null) {
                instance = new NetworkCheckTask();
            }
            networkCheckTask = instance;
        }
        return networkCheckTask;
    }

    private void rescheduleDefault() {
        scheduleAfter(PushConfig.reconnectDelay);
    }

    public final void scheduleAfter(long delayMillis) {
        String delayText = String.valueOf(delayMillis);
        PushLog.logMessage(StringDecoder._se_v1("").intern().concat(delayText));
        schedule(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final int getTaskId() {
        return taskId;
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final void onPause() {
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final void onResume() {
        super.onResume();
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final void runTask() {
        PushCommandHandler.getInstance();
        PushCommandHandler.initConnections();
        boolean isInDisabledRange = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvironmentChecker.isExpired();
        PushConfig.networkAvailable = PushEnvironmentChecker.isNetworkConnected();
        boolean online = PushConfig.online;
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean initialized = PushConfig.initialized;
        PushLog.logMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.networkAvailable)
                .append(StringDecoder._se_v1("").intern()).append(PushConfig.online)
                .append(StringDecoder._se_v1("").intern()).append(PushConfig.pushEnabled)
                .append(StringDecoder._se_v1("").intern()).append(PushConfig.initialized)
                .append(StringDecoder._se_v1("").intern()).append(isInDisabledRange)
                .append(StringDecoder._se_v1("").intern()).append(expired).toString());
        if (!PushConfig.networkAvailable || !PushConfig.pushEnabled || !PushConfig.initialized || PushConfig.online || isInDisabledRange || !expired) {
            PushLog.log(StringDecoder._se_v1("").intern());
            schedule(1200000, TimeUnit.MILLISECONDS);
        } else if (PushEnvironmentChecker.isAfterCutoffDate() || !TextUtils.isEmpty(PushConfig.clientId)) {
            PushLog.log(StringDecoder._se_v1("").intern());
            // Count runs that follow the previous one within 2.5 s
            if (System.currentTimeMillis() - this.lastRunMillis < 2500) {
                PushConfig.rapidRetryCount++;
            }
            if (PushConfig.rapidRetryCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastWakeElapsed) < 72000.0d) {
                SettingsStore.getInstance();
                PushLog.logMessage(SettingsStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.clientId);
                PushConfig.deviceId = null;
                SettingsStore.generateDeviceId();
                TaskExecutor.getInstance().submit(new SettingsSyncTask(SettingsStore.getInstance(), PushConfig.deviceId), false, true);
                SettingsStore.getInstance().reset();
                PushConfig.rapidRetryCount = 0;
                getInstance().setLastWakeElapsed(SystemClock.elapsedRealtime());
            }
            this.lastRunMillis = System.currentTimeMillis();
            ConnectionManager.getInstance();
            ConnectionManager.connect();
            schedule(1800000, TimeUnit.MILLISECONDS);
        } else {
            schedule(900000, TimeUnit.MILLISECONDS);
            PushLog.log(StringDecoder._se_v1("").intern());
        }
    }
}
