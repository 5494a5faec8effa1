/*
 * Tracks loaded modules by name and turns each module's config into file downloads.
 * update(SdkInfo) records the module and asks RequestHelper for its config. It applies the copy
 * held now and, through the callback, any reply. Each applied map is saved through ConfigApi under
 * the module name and parsed as a policy, and the file of each enabled item is downloaded to
 * files/gtc_ext/<type>. update(String) only drops a module from the map.
 */
package com.getui.gtc.loader;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.net.FileDownloader;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.util.log.GtcLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules gtc loads. A module's config is requested from its server and stored under the module's name; the
 * files of the enabled policy items it lists are downloaded (files/gtc_ext/&lt;type&gt;). update(content) unloads the
 * module named by a removed item's content.
 */
public final class PluginManager {
    final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    private PluginManager() {
    }

    public static final class SingletonHolder {
        private static final PluginManager INSTANCE = new PluginManager();

        public static PluginManager getInstance() {
            return INSTANCE;
        }
    }

    public void update(final SdkInfo sdkInfo) {
        // String.valueOf turns a null module name into the key "null" instead of failing.
        modules.put(String.valueOf(sdkInfo.getModuleName()), sdkInfo);
        Map<String, String> current = RequestHelper.requestConfig(sdkInfo, new RequestHelper.ResultCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                apply(sdkInfo, result);
            }
        });
        // The held config is applied at once, so downloads can start before the server answers.
        // apply can then run twice, once for each map.
        if (current != null) {
            apply(sdkInfo, current);
        }
    }

    public void update(String content) {
        if (content != null) {
            modules.remove(content);
        }
    }

    private void apply(SdkInfo sdkInfo, Map<String, String> config) {
        ConfigApi.saveConfig(GtcProvider.context(), String.valueOf(sdkInfo.getModuleName()), config);
        PolicyConfig policy = PolicyConfig.parse(config);
        // A config that does not parse as a policy is still saved, but nothing is downloaded.
        if (policy == null) {
            return;
        }
        for (int i = 0; i < policy.items.size(); i++) {
            PolicyConfig.PolicyItem item = policy.getItem(i);
            if (!item.enabled) {
                continue;
            }
            try {
                // Items of the same type share one path, so a later enabled item downloads to the
                // same place.
                File file = new File(GtcProvider.context().getFilesDir(), "gtc_ext/" + item.type);
                FileDownloader.download(item, file.getPath());
            } catch (Exception e) {
                // A failed download is logged, and the loop goes on to the next item.
                GtcLog.logException(e);
            }
        }
    }
}
