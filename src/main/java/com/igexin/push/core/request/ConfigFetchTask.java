/*
 * Fetches SDK configuration and, on success, Base64-decodes and decompresses the body, then
 * applies the text twice: as a queued server-config update and through a direct parse. The IDC URL
 * array passed to the constructor is then queued for storage and resolved into the IDC URL. The
 * device tag in SettingsStore records the outcome: the current time on any failure, zero once the
 * response was applied. configArray is static, so the array from the most recently built task is
 * the one used.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.IdcConfigUpdate;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ServerConfigUpdate;
import com.igexin.push.core.handler.broadcast.IdcUrlResolver;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.network.PushRequest;

import org.json.JSONArray;

/**
 * Config fetch request. The Base64 response is decoded and decompressed, then applied
 * as SDK config; the IDC URL list is stored and handed to {@link SDKUrlConfig}.
 */
public final class ConfigFetchTask extends PushRequest {
    /**
     * Static and overwritten by each constructor, so a response handled after a newer task was
     * built uses the newer array.
     */
    public static JSONArray configArray;

    public static final String emptyValue = "";

    public ConfigFetchTask(String url, JSONArray urls) {
        super(url);
        setConfigArray(urls);
    }

    private static void setConfigArray(JSONArray urls) {
        configArray = urls;
    }

    @Override
    public final int getActionId() {
        return 0;
    }

    @Override
    public final void onError(Exception e) {
        SettingsStore.getInstance().setDeviceTag(System.currentTimeMillis());
        String tag = StringDecoder.decode(emptyValue).intern();
        PushLog.print(tag + e.toString());
    }

    @Override
    public final void onSuccess(byte[] data) {
        if (data == null) {
            return;
        }

        final boolean dataDecrypted = true;

        try {
            // Flag 0 selects default Base64 decoding; the decoded bytes are decompressed before
            // conversion with the platform charset.
            byte[] unGzipData = ByteCodec.decompress(Base64.decode(data, 0));
            String content = new String(unGzipData);
            String tag = StringDecoder.decode(emptyValue).intern();
            PushLog.print(tag.concat(content));
            ConfigManager manager = ConfigManager.getInstance();
            TaskExecutor.getInstance().execute(new ServerConfigUpdate(manager, content), true, false);
            ConfigParser.apply(content, dataDecrypted);
            // Zeroed only after both config steps ran without throwing; a later failure sets it
            // back to the current time in the catch.
            SettingsStore.getInstance().setDeviceTag(0);
            ConfigManager manager2 = ConfigManager.getInstance();
            String arrayString = configArray.toString();
            TaskExecutor.getInstance().execute(new IdcConfigUpdate(manager2, arrayString), true, false);
            SDKUrlConfig.setIdcConfigUrl(IdcUrlResolver.resolve(configArray));
        } catch (Exception e) {
            // Any failure in decoding, parsing or scheduling stamps the tag with the current time,
            // as onError does, and then rethrows.
            SettingsStore.getInstance().setDeviceTag(System.currentTimeMillis());
            throw e;
        }
    }
}
