/*
 * Records the app's identity at startup and sends analytics events through one shared reporter.
 * init stores the Context, compares the current version name with the one saved from the previous
 * run, and pushes system info into the AppBridge settings. Every report path except reportEvent
 * ends in dispatch, which may drop a flagged event by network type and otherwise queues a
 * PendingEvent on TaskExecutor.defaultExecutor.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsReporter {
    public Context context;
    public static AnalyticsReporter instance;
    public static Map<String, Long> lastEventTimes = new HashMap<String, Long>();

    /**
     * Builds the single instance lazily; the method lock stops two threads from each creating one
     * on the first call.
     */
    public synchronized static AnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new AnalyticsReporter();
        }
        return instance;
    }

    /**
     * The version name serves as the app id. Preferences are used only once the user is unlocked.
     * The previous id is read before the new one overwrites it. If the previous id is empty, only
     * a log is written. If it is non-empty and differs from the current id, an event carrying the
     * old id is dispatched.
     */
    private void initIdentity(Context context) {
        String appId = SystemInfo.getVersionName(context);
        AppContext.setAppId(appId);
        boolean userUnlocked = UserUnlockState.instance.isUserUnlocked();
        String tag = StringDecoder.decode("").intern();
        if (userUnlocked) {
            final String appUpdate = StringDecoder.decode("").intern();
            final String appUpdate2 = StringDecoder.decode("").intern();
            String preMainAppId = PreferenceHelper.getString(context, appUpdate, appUpdate2, "");
            PreferenceHelper.putString(context, appUpdate, appUpdate2, appId);
            AppContext.setLastAppId(preMainAppId);
            if (TextUtils.isEmpty(preMainAppId)) {
                Logger.info(tag, StringDecoder.decode("").intern());
            } else {
                if (!preMainAppId.equals(appId)) {
                    Logger.info(tag, StringDecoder.decode("").intern());
                    AnalyticsReporter.getInstance().dispatch("", StringDecoder.decode("").intern(), preMainAppId);
                }
            }
        } else {
            Logger.info(tag, StringDecoder.decode("").intern());
        }

    }

    public void init(Context context) {
        this.context = context;
        // Runs after the context field is set, because dispatch reads that field for its network
        // check.
        initIdentity(context);
        String sysInfo = SystemInfo.getSystemProperty();
        AppBridge localProxy = AppBridge.getInstance();
        localProxy.getSettings().setDeviceInfo(sysInfo);
    }

    /**
     * Without a prior init the event is dropped with a warning; otherwise the numeric type is
     * turned into a kind name and dispatched with the current context id.
     */
    public void report(String remoteId, int eventType) {
        if (context == null) {
            Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        Logger.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        this.dispatch(remoteId, StringUtils.getKindName(eventType), AppContext.getContextId());
    }

    /**
     * No context check and no network filter apply here. For category 2 the time comes from
     * StringUtils.toTimeMillis, with the current time passed as its second argument.
     */
    public void reportEvent(String schemeId, int category, String event, JSONObject param) {
        long now = System.currentTimeMillis();
        if (2 == category)
            now = StringUtils.toTimeMillis(StringDecoder.decode("").intern(), now);
        EventRecordTask eventRecordTask =
                new EventRecordTask(event, param, schemeId, StringUtils.getKindName(category), now);
        TaskExecutor.defaultExecutor.execute(eventRecordTask);
    }

    /**
     * Throttles per scene and event. A missing entry counts as active with timestamp 0, so the
     * first call passes. Example: with a stored ts of 10000 and now at 35000, the gap is 25000,
     * which is not over 30000, so only a warning is logged. At now 40001 the event is dispatched.
     * Without an entry setTimestamp does nothing, so such pairs are never throttled.
     */
    public void reportIfDue(String sceneId, String eventId) {
        String tag = StringDecoder.decode("").intern();
        if (!CacheHelper.isActive(sceneId, eventId)) {
            Logger.info(tag, StringDecoder.decode("").intern() + sceneId);
            return;
        }

        long ts = CacheHelper.getTimestamp(sceneId, eventId);
        final long now = System.currentTimeMillis();

        // at most one report per 30 seconds
        if (now - ts > 30000L) {
            Logger.debug(tag, StringDecoder.decode("").intern());
            CacheHelper.setTimestamp(sceneId, eventId, now);
            this.dispatch(sceneId, eventId, AppContext.getContextId());
        } else {
            Logger.warn(tag, StringDecoder.decode("").intern());
        }
    }

    /**
     * A flagged entry is sent only when the network type equals one decoded value; any other type
     * is logged and dropped. Unflagged or missing entries are always queued.
     */
    public void dispatch(String ruleId, String extension, String fileName) {
        if (CacheHelper.isFlagged(ruleId, extension)) {
            String networkTpe = NetworkTypeUtil.getNetworkType(context);
            if (!StringDecoder.decode("").intern().equals(networkTpe)) {
                String message = StringDecoder.decode("").intern()
                        + networkTpe;
                Logger.info(StringDecoder.decode("").intern(),
                        message);
                return;
            }
        }
        PendingEvent event = new PendingEvent(ruleId, extension, fileName);
        TaskExecutor.defaultExecutor.execute(event);
    }

}
