package com.igexin.push.check;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.HeartbeatIntervalSaveTask;
import com.igexin.push.config.ServerConfig;

/** Sets the heartbeat interval the app asks for (in seconds), and saves it when told to. */
public final class IntervalManager {

    private IntervalManager() {
    }

    public static void intervalReset(int intervalSeconds, boolean save) {
        if (intervalSeconds <= 0) {
            return;
        }
        ServerConfig.heartbeatInterval = intervalSeconds * 1000L;
        if (save) {
            TaskExecutor.getInstance().submit(new HeartbeatIntervalSaveTask(ConfigManager.getInstance()), false, true);
        }
    }
}
