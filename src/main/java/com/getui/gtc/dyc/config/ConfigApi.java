/*
 * Provides static entry points for reading, saving and listening to dynamic configs. Outside the
 * main process, each method first gives GtcProvider the caller's context, then delegates to the
 * ConfigManager or ListenerRegistry singleton. Only getConfig checks its argument first, and it
 * returns null when that check fails. Validation errors go to DycLogger.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.ListenerRegistry;
import com.getui.gtc.dyc.logging.DycLogger;

import java.util.Map;

public class ConfigApi {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // Outside the main process, the provider receives this context before the singleton call
        // that follows. Every method below keeps the same order.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getAllConfigs();
    }

    public static Map<String, String> getConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // An invalid config yields null without reaching ConfigManager.
        if (!isValid(config)) {
            return null;
        }

        return ConfigManager.getInstance().getConfig(config);
    }

    public static Map<String, String> getConfigByName(Context context, String name) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigManager.getInstance().getConfigByName(name);
    }

    public static void saveConfig(Context context, String name, Map<String, String> config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigManager.getInstance().saveConfig(name, config);
    }

    public static void register(Context context, ConfigListener configListener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().register(configListener);
    }

    public static void unregister(Context context, ConfigListener configListener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().unregister(configListener);
    }

    /**
     * Checks appId, appKey, appSecret and region without stopping early and logs one error per
     * empty field, with the region appended. For example, an empty appKey and region give two log
     * lines and a result of false.
     */
    private static boolean isValid(SdkConfig config) {
        boolean result = true;
        if (TextUtils.isEmpty(config.getAppId())) {
            result = false;
            DycLogger.logError(StringDecoder._se_v1("").intern() + config.getRegion());
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            result = false;

            DycLogger.logError(StringDecoder._se_v1("").intern() + config.getRegion());
        }

        if (TextUtils.isEmpty(config.getAppSecret())) {
            result = false;

            DycLogger.logError(StringDecoder._se_v1("").intern() + config.getRegion());
        }

        if (TextUtils.isEmpty(config.getRegion())) {
            result = false;

            DycLogger.logError(StringDecoder._se_v1("").intern() + config.getRegion());
        }

        return result;
    }

}
