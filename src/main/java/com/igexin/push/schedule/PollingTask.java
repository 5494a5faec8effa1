package com.igexin.push.schedule;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.AdaptiveIntervalProvider;
import com.igexin.push.task.ReconnectPacing;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends RepeatingTask {
    private static final String TAG = "PollingTimerTask";
    public static final int TASK_TYPE = 20160629;
    public static final long WEEK_MILLIS = 604800000;
    private long intervalMillis = SdkConfig.pollingInterval;
    private AtomicBoolean started = new AtomicBoolean(false);

    public static final class SingletonHolder {
        private static final PollingTask INSTANCE = new PollingTask();

        private SingletonHolder() {
        }

        public static PollingTask getInstance() {
            return INSTANCE;
        }
    }

    private void scheduleMillis(long millis) {
        schedule(millis, TimeUnit.MILLISECONDS);
    }

    public PollingTask() {
        super(WEEK_MILLIS, (byte) 0);
        this.isCyclic = true;
    }

    private static PollingTask getInstance() {
        return SingletonHolder.getInstance();
    }

    public final void start() {
        if (!this.started.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            this.started.set(true);
        }
        scheduleMillis(this.intervalMillis);
    }

    public final void scheduleWeekly() {
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final int getTaskId() {
        return TASK_TYPE;
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final void runTask() {
        schedule(this.intervalMillis, TimeUnit.MILLISECONDS);
        boolean isInDisabledRange = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.online && PushConfig.networkAvailable && PushConfig.pushEnabled && PushConfig.initialized && !isInDisabledRange && PushEnvironmentChecker.isExpired()) {
            PushLog.log(StringDecoder._se_v1("").intern());
            ReconnectPacing service = ReconnectPacing.InstanceHolder.getInstance();
            // Switch the service to the adaptive interval provider if it uses another one
            if (service.enabled && service.intervalProvider != null && !(service.intervalProvider instanceof AdaptiveIntervalProvider)) {
                service.intervalProvider = new AdaptiveIntervalProvider();
            }
            PushConfig.reconnectDelay = 100;
            NetworkCheckTask.getInstance().scheduleAfter(PushConfig.reconnectDelay);
        }
    }
}
