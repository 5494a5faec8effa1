package com.igexin.push.core.dbstore;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.DatabaseTask;

/** Writes all the client's settings back to the database (with the device id given, when there is one). */
public final class SettingsSyncTask extends DatabaseTask {

    private final SettingsStore store;
    private final boolean withDeviceId;
    private final String deviceId;

    public SettingsSyncTask(SettingsStore store) {
        this.store = store;
        this.withDeviceId = false;
        this.deviceId = null;
    }

    public SettingsSyncTask(SettingsStore store, String deviceId) {
        this.store = store;
        this.withDeviceId = true;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        if (withDeviceId) {
            PushConfig.deviceId = deviceId;
        }
        store.flush(database);
    }
}
