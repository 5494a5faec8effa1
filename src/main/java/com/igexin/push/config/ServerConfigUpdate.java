/*
 * Stores the config text it was built with under the config key when the scheduler runs it, saving
 * the text as given without parsing it.
 */
package com.igexin.push.config;

import com.igexin.task.scheduler.ScheduledTask;

/** Saves the server's config text through the {@link ConfigManager}. */
public final class ServerConfigUpdate extends ScheduledTask {

    private final ConfigManager manager;
    private final String content;

    public ServerConfigUpdate(ConfigManager manager, String content) {
        super(0);
        this.manager = manager;
        this.content = content;
    }

    @Override
    public final void runTask() {
        manager.save(ConfigManager.KEY_CONFIG, content);
    }
}
