package com.igexin.push.config;

import com.igexin.task.scheduler.ScheduledTask;

/** Saves the heartbeat interval the server set through the {@link ConfigManager}. */
public final class HeartbeatIntervalSaveTask extends ScheduledTask {

    private final ConfigManager manager;

    public HeartbeatIntervalSaveTask(ConfigManager manager) {
        super(0);
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        manager.save(ConfigManager.KEY_HEARTBEAT, ServerConfig.heartbeatInterval);
    }
}
