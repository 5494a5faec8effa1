package com.igexin.push.schedule;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.handler.PushCommandHandler;

import java.util.concurrent.TimeUnit;

public final class KeepAliveTask extends RepeatingTask {
    private static final String EMPTY = "";
    private static KeepAliveTask instance;
    public static final int taskId = -2147483642;

    public KeepAliveTask() {
        super(PushState.getInstance().getKeepAliveInterval(), (byte) 0);
        this.isCyclic = true;
    }

    public static KeepAliveTask getInstance() {
        if (instance == null) {
            instance = new KeepAliveTask();
        }
        return instance;
    }

    private static void noop() {
    }

    public final void scheduleNext() {
        schedule(PushState.getInstance().getKeepAliveInterval(), TimeUnit.MILLISECONDS);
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
        if (!this.isCancelled) {
            scheduleNext();
        }
    }

    @Override // com.igexin.push.schedule.RepeatingTask
    public final void runTask() {
        PushCommandHandler.getInstance();
        PushCommandHandler.initConnections();
        PushConfig.lastKeepAliveTime = System.currentTimeMillis();
        if (PushConfig.online) {
            System.currentTimeMillis();
            PushLog.log(StringDecoder._se_v1("").intern());
            PushCommandHandler.getInstance();
            PushCommandHandler.sendPingMessage();
            return;
        }
        PushLog.log(StringDecoder._se_v1("").intern());
        scheduleNext();
    }
}
