package com.igexin.push.config;

import com.igexin.task.scheduler.ScheduledTask;

/** Saves the config period the server set through the {@link ConfigManager}. */
public final class PeriodSaveTask extends ScheduledTask {

    private final ConfigManager manager;

    public PeriodSaveTask(ConfigManager manager) {
        super(0);
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        manager.save(ConfigManager.KEY_PERIOD, ServerConfig.configuredPeriod);
    }
}
