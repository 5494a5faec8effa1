/*
 * Singleton that runs gtc's work on one background HandlerThread. First use of InstanceHolder
 * builds it: that starts the thread, sets up device ids, the service hub and the task registry,
 * then posts a first plugin update built from the package name and device id. The public methods
 * only post runnables to the same handler, so their work runs one at a time, in call order, after
 * that first update. Failures inside that work are logged, not returned to the caller.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.loader.PluginManager;
import com.getui.gtc.schedule.TaskRegistry;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.GtcLog;
import com.getui.gtc.support.service.ServiceHub;

import java.util.Arrays;
import java.util.Map;

public final class GtcCore {

    final PluginManager pluginManager;
    private final Handler handler;

    private GtcCore() {
        // The thread must be started before the Handler is made, because getLooper waits for the
        // started thread's looper.
        HandlerThread bizCore = new HandlerThread(StringDecoder._se_v1("").intern());
        bizCore.start();
        handler = new Handler(bizCore.getLooper());
        pluginManager = PluginManager.SingletonHolder.getInstance();
        // initialize() runs before the first post is queued, and the posted runnable later reads
        // DeviceIdManager's packageName and deviceId.
        DeviceIdManager.initialize();
        ServiceHub.InstanceHolder.getInstance();
        TaskRegistry.start();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                String className = StringDecoder._se_v1("").intern();
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(StringDecoder._se_v1("").intern())
                            .version(StringDecoder._se_v1("").intern())
                            .appid(DeviceIdManager.packageName)
                            .cid(DeviceIdManager.deviceId)
                            .psUrl(String.format(StringDecoder._se_v1("").intern(), ServerManager.getServer(StringDecoder._se_v1("").intern())));
                    // Register the stub only when its class is present at runtime
                    try {
                        // Only ClassNotFoundException counts as the class being absent. Other
                        // failures from loading reach the outer catch and skip the whole update.
                        Class.forName(className);
                        builder.addStub(className, false);
                    } catch (ClassNotFoundException ignored) {
                    }
                    pluginManager.update(builder.build());
                } catch (Throwable th) {
                    GtcLog.error(th);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * This is the holder idiom: the JVM builds the instance once, on the first call to
         * getInstance, under its class-init lock.
         */
        private static final GtcCore instance = new GtcCore();

        public static GtcCore getInstance() {
            return instance;
        }
    }

    /**
     * Returns DeviceIdManager.deviceId as it is at this moment, without waiting for the callback,
     * which is registered later on the handler thread.
     */
    public final String fetchClientId(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    DeviceIdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLog.warn(e);
                }
            }
        });
        return DeviceIdManager.deviceId;
    }

    public final void setSdkInfo(final SdkInfo sdkInfo) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    pluginManager.update(sdkInfo);
                } catch (Throwable e) {
                    GtcLog.error(e);
                }
            }
        });
    }

    /**
     * For each id, finds a stored policy item with that id, hands its content to the plugin
     * manager, then removes it from its config and saves the config back.
     */
    public final void clearCachedEntries(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // A null array does nothing, and an empty one only logs.
                    if (ids == null) {
                        return;
                    }
                    GtcLog.debug(StringDecoder._se_v1("").intern() + Arrays.toString(ids));
                    for (int id : ids) {
                        // The configs are read again for each id so that the save made for the
                        // previous id is seen. A null result ends the whole run, skipping the
                        // remaining ids.
                        Map<String, Map<String, String>> all = ConfigApi.getAllConfigs(GtcProvider.context());
                        if (all == null) {
                            return;
                        }
                        // Apply and drop the item from the first stored config that holds this id
                        for (Map.Entry<String, Map<String, String>> entry : all.entrySet()) {
                            Map<String, String> map = entry.getValue();
                            // Entries with no map, or whose map doesn't parse into a PolicyConfig,
                            // are skipped.
                            if (map == null) {
                                continue;
                            }
                            PolicyConfig config = PolicyConfig.parse(map);
                            if (config == null) {
                                continue;
                            }
                            PolicyConfig.PolicyItem item = config.findItem(id);
                            if (item == null) {
                                continue;
                            }
                            GtcLog.debug(StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());
                            // The item is applied before it is removed and saved, so if saving
                            // throws, the item stays stored and no later ids are handled.
                            pluginManager.update(item.content);
                            config.items.remove(id);
                            map.put(StringDecoder._se_v1("").intern(), config.toJson());
                            ConfigApi.saveConfig(GtcProvider.context(), entry.getKey(), map);
                            // The search stops at the first config holding the id, so a copy of
                            // that id in another config stays.
                            break;
                        }
                    }
                } catch (Throwable th) {
                    GtcLog.error(th);
                }
            }
        });
    }
}
