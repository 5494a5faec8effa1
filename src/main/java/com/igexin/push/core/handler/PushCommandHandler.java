/*
 * Routes push-service commands and connection events for the SDK. A singleton listener passes each
 * incoming server message, by its type, to the handler registered in a sparse array. Static entry
 * points act on start and switch intents, command bundles and internal broadcast actions. Most
 * paths read and write the shared static fields of PushConfig and ServerConfig, persist changes
 * through SettingsStore or ConfigManager tasks, and send CommandMessage objects through PushCore's
 * connection manager. Reports that go to MessageStore before sending are later walked by
 * resendPendingMessages, while onEvent rotates server addresses and restarts the connection after
 * failures.
 */
package com.igexin.push.core.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.push.core.handler.lifecycle.ResponseHandler;
import com.igexin.push.core.handler.lifecycle.ConnectionAction;
import com.igexin.push.core.handler.lifecycle.HeartbeatAction;
import com.igexin.push.core.handler.lifecycle.LoginAction;
import com.igexin.push.core.handler.lifecycle.PushStartupTask;
import com.igexin.push.core.handler.lifecycle.SessionAction;
import com.igexin.push.core.handler.task.TaskActionHandler;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.HeartbeatIntervalSaveTask;
import com.igexin.push.config.PeriodSaveTask;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ResultDispatcher;
import com.igexin.push.core.PushPermissionChecker;
import com.igexin.push.core.PushState;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.action.ClientInfo;
import com.igexin.push.core.action.PushMessage;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.prefs.PreferenceStore;
import com.igexin.push.core.dbstore.MessageStore;
import com.igexin.push.core.dbstore.MessageUpdateTask;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.control.PushListener;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.IntervalManager;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.protocol.message.AckMessage;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ClientCommand;
import com.igexin.push.protocol.message.CommandMessage;
import com.igexin.push.message.LoginMessage;
import com.igexin.push.message.LoginTask;
import com.igexin.push.net.action.ConnectAction;
import com.igexin.push.protocol.message.PingMessage;
import com.igexin.push.message.PushCommand;
import com.igexin.push.protocol.message.SimpleCommandMessage;
import com.igexin.push.message.TaskMessage;
import com.igexin.push.connect.Connection;
import com.igexin.push.connect.ServerConnectManager;
import com.igexin.push.task.PushService;
import com.igexin.push.task.WorkItem;
import com.igexin.push.schedule.KeepAliveTask;
import com.igexin.push.schedule.NetworkCheckTask;
import com.igexin.sdk.main.FeedbackImpl;
import com.igexin.base.codec.ByteCodec;
import com.igexin.push.log.PushLog;
import com.igexin.push.log.user.ServiceMessenger;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.task.scheduler.TaskQueue;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.task.net.socket.MessageTracker;
import com.igexin.push.socket.Packet;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a PushListener it receives decoded server messages through onCommand and connection events
 * through onEvent; every other entry point is static and can be called before any instance exists.
 */
public class PushCommandHandler extends BaseHandler implements PushListener {

    /**
     * Substituted for each null device field in uploadStatistics, so every JSON key is still
     * written with a string value.
     */
    private static final String EMPTY_TEXT = "";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built handler.
     */
    private static volatile PushCommandHandler instance;
    /**
     * Static but filled only by the private constructor, so it stays null until getInstance has
     * run once; onCommand relies on that, which holds because it is an instance method.
     */
    private static SparseArray<BaseHandler> handlers;

    /**
     * Private, so getInstance is the only creator and the table is built exactly once. Each key is
     * the value of BaseMessage.type. For example, a message with type 20 reaches LoginAction, and
     * type 26 reaches TaskActionHandler; a type with no entry is simply not dispatched.
     */
    private PushCommandHandler() {
        // Handlers keyed by the command id of incoming messages
        handlers = new SparseArray<>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new PushStartupTask());
        handlers.put(37, new ResponseHandler());
        handlers.put(9, new SessionAction());
        handlers.put(20, new LoginAction());
        handlers.put(26, new TaskActionHandler());
        handlers.put(97, new ConnectionAction());
    }

    /**
     * Delegates to the AppContextHolder singleton; this class adds no caching or fallback.
     */
    public static Class getServiceClass(Context context)
    {
        return AppContextHolder.Holder.getInstance().getServiceClass(context);
    }

    /**
     * Concatenates the two values around a separator returned by StringDecoder._se_v1. No null
     * check is made, so a null argument becomes the text "null" in the result. handleCommand's
     * case 10 joins its three parts with a separator obtained the same way.
     */
    public static String joinWithSeparator(String first, String second) {
        String linkSymbol = StringDecoder._se_v1("").intern();

        return first + linkSymbol + second;
    }

    /**
     * Handles a non-manual service start. A null intent returns right after the log call, with no
     * state changed. Otherwise it clears the manual-start flag, copies the optional extra tag
     * (empty when absent) and resets paused. If the service is already active, it reports that and
     * sets paused back to true. Finally, when the network is up and a cache path is configured, it
     * records the running service class on disk.
     */
    public static void handleStartIntent(Intent intent) {
        PushLog.log(StringDecoder._se_v1("").intern());

        if (null == intent) {
            return;
        }

        // PushCore.Holder.getInstance() is called only for the side effect of creating the core
        // before the static flag is set.
        PushCore.Holder.getInstance();
        PushCore.setManualStart(false);

        String key = StringDecoder._se_v1("").intern();
        if (intent.hasExtra(key)) {
            PushConfig.extraTag = intent.getStringExtra(key);
        } else {
            PushConfig.extraTag = "";
        }

        // paused is cleared first so that it ends up true only when the check below finds the
        // service already running.
        PushConfig.paused = false;

        if (PushConfig.serviceActive) {
            ResultDispatcher.getInstance().onServiceStarted();
            PushConfig.paused = true;
        }

        boolean networkAvailable = PushEnvironmentChecker.isNetworkConnected();
        String cacheFilePath = PushConfig.cacheFilePath;
        if (networkAvailable && null != cacheFilePath) {
            // The class is looked up from PushConfig.context, not from the intent, so this branch
            // needs that shared context to be set.
            Class serviceClass = AppContextHolder.Holder.getInstance().getServiceClass(PushConfig.context);
            String className = serviceClass.getName();

            boolean equals = CoreConstants.DEFAULT_SERVICE_CLASS.equals(className);
            if (!equals) {
                // Remember a custom service class; the default one needs no cache file
                byte[] bytes = ByteCodec.encode(className.getBytes());
                // When encoding yields null, the method returns without writing and leaves any
                // existing cache file untouched.
                if (bytes == null) {
                    return;
                }
                FileStore.writeBytes(bytes, PushConfig.cacheFilePath, false);
            } else {
                File file = new File(PushConfig.cacheFilePath);
                // The log call runs only when delete() reports success; a missing file is silently
                // ignored.
                if (file.delete()) {
                    PushLog.debug(StringDecoder._se_v1("").intern() + PushConfig.cacheFilePath + StringDecoder._se_v1("").intern());
                }
            }
        }

    }

    /**
     * Entry point for bundle commands. The bundle must not be null, because its action string is
     * read straight away. The action selects one of eleven numbered branches, and an empty or
     * unknown action does nothing. Every branch reads its arguments from the same bundle and
     * mostly acts on PushConfig and ServerConfig state, sending requests, saving settings or
     * forwarding feedback.
     */
    public static void handleCommand(Bundle bundle) {

        // Called only to make sure the task manager singleton exists before any branch uses its
        // static methods.
        PushTaskManager.getInstance();
        String action = null;
        String key = StringDecoder._se_v1("").intern();
        action = bundle.getString(key);

        // String.valueOf turns a missing action into the text "null", so logging never throws
        // before the empty check below.
        PushLog.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(action)));

        if (!TextUtils.isEmpty(action)) {
            // The command names are stored encrypted, so they are matched by hash and then by value
            int commandIndex = -1;
            // The hash picks a candidate and equals then confirms it. When two actions share a
            // hash but the text differs, commandIndex stays -1 and the second switch falls through
            // to its default.
            switch (action.hashCode()) {
                case -957964269:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 0;
                    }
                    break;
                case -908867308:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 1;
                    }
                    break;
                case -905799720:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 2;
                    }
                    break;
                case -889524838:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 3;
                    }
                    break;
                case -850755092:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 4;
                    }
                    break;
                case -344351336:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 5;
                    }
                    break;
                case 495464132:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 6;
                    }
                    break;
                case 539767084:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 7;
                    }
                    break;
                case 691453791:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 8;
                    }
                    break;
                case 999002527:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 9;
                    }
                    break;
                case 1841202202:
                    if (action.equals(StringDecoder._se_v1("").intern())) {
                        commandIndex = 10;
                    }
                    break;
                default:
                    break;
            }

            // These keys and fixed texts are fetched once, before the branch switch, because
            // several branches share them. The action key from above is reused as the first JSON
            // field in cases 2 and 8.
            String clientIdKey = StringDecoder._se_v1("").intern();
            String timeKey = StringDecoder._se_v1("").intern();
            String limitErrorCode = StringDecoder._se_v1("").intern();
            String limitLogSuffix = StringDecoder._se_v1("").intern();
            String errorLogPrefix = StringDecoder._se_v1("").intern();
            String dateFormat = StringDecoder._se_v1("").intern();
            String noClientIdErrorCode = StringDecoder._se_v1("").intern();
            String flagKey = StringDecoder._se_v1("").intern();
            String taskIdKey = StringDecoder._se_v1("").intern();
            String noClientIdLogSuffix = StringDecoder._se_v1("").intern();
            String entryIdKey = StringDecoder._se_v1("").intern();
            String messageIdKey = StringDecoder._se_v1("").intern();

            switch (commandIndex) {
                // Request branch. With no client id it fails at once through onRequestFailed.
                // Otherwise a combined per-second and per-day limiter decides whether
                // PushTaskManager.sendRequest runs. A request inside the one-second window is only
                // logged: no failure callback reaches the caller.
                case 0: {
                    String taskId = bundle.getString(taskIdKey);
                    String messageId = bundle.getString(messageIdKey);

                    PushLog.log(StringDecoder._se_v1("").intern());

                    String logPrefix = StringDecoder._se_v1("").intern();
                    if (TextUtils.isEmpty(PushConfig.clientId)) {
                        ServiceMessenger.getInstance().log(logPrefix + taskId + noClientIdLogSuffix);
                        ResultDispatcher.getInstance().onRequestFailed(messageId, noClientIdErrorCode);
                        break;
                    } else {
                        // Example: lastCheckTime 10,000 and now 10,500 give delTime 500, so only a
                        // log line is written. At now 11,200, delTime is 1,200 (over 1,000), and
                        // the daily count is checked next.
                        long nowTime = System.currentTimeMillis();
                        long delTime = nowTime - PushConfig.lastCheckTime;

                        // At most one request per second and 100 per day
                        if (delTime > 1000L) {
                            SimpleDateFormat formater = new SimpleDateFormat(dateFormat, Locale.getDefault());

                            Date date = new Date(nowTime);
                            String nowDate = formater.format(date);

                            // The date string, in the pattern held by dateFormat, is compared with
                            // the stored region. A new day stores the new string and sets the
                            // counter back to zero.
                            if (!nowDate.equals(PushConfig.region)) {
                                SettingsStore.getInstance().setRegion(nowDate);
                                SettingsStore.getInstance().setMaxCount(0);
                            }

                            PushLog.debug(StringDecoder._se_v1("").intern() + PushConfig.maxCount);
                            // Example: maxCount 99 passes, stores 100 and sends. At the next call
                            // maxCount 100 fails the test, and the caller receives onRequestFailed
                            // with limitErrorCode.
                            if (PushConfig.maxCount < 100) {
                                PushLog.log(StringDecoder._se_v1("").intern());

                                // lastCheckTime moves only on a request that is actually sent, so
                                // refused calls do not push the one-second window forward.
                                PushConfig.lastCheckTime = nowTime;
                                SettingsStore.getInstance().setMaxCount(PushConfig.maxCount + 1);

                                // Compared with case 3, this passes false and true as the last two
                                // flags, while the bound request passes true and the caller's
                                // requireClientId.
                                PushTaskManager.sendRequest(taskId, messageId, false, true);
                            } else {
                                PushLog.log(StringDecoder._se_v1("").intern());

                                ServiceMessenger.getInstance().log(logPrefix + taskId + limitLogSuffix);
                                ResultDispatcher.getInstance().onRequestFailed(messageId, limitErrorCode);
                            }

                        } else {
                            PushLog.log(StringDecoder._se_v1("").intern());
                        }

                        break;
                    }
                }
                // Resets the interval through IntervalManager with saving turned on; a missing
                // bundle entry reads as 0 under Bundle.getInt's default.
                case 1: {
                    String caseKey0 = StringDecoder._se_v1("").intern();
                    int intInterval = bundle.getInt(caseKey0);
                    boolean savePolicy = true;

                    IntervalManager.intervalReset(intInterval, savePolicy);
                    break;
                }
                // Runs only while ServerConfig.encodedReportEnabled is set; otherwise nothing
                // happens and no callback is made. Without a client id, onUploadFailed reports the
                // message id. Otherwise a JSON report is built, stored in MessageStore and then
                // sent as a SimpleCommandMessage.
                case 2: {
                    boolean enabled = ServerConfig.encodedReportEnabled;
                    if (ServerConfig.encodedReportEnabled) {

                        String caseKey1 = StringDecoder._se_v1("").intern();
                        String value = bundle.getString(caseKey1);

                        String messageId = bundle.getString(messageIdKey);
                        if (TextUtils.isEmpty(PushConfig.clientId)) {
                            ServiceMessenger.getInstance().log(StringDecoder._se_v1("").intern() + value + noClientIdLogSuffix);
                            ResultDispatcher.getInstance().onUploadFailed(messageId, StringDecoder._se_v1("").intern());
                            break;
                        } else {
                            try {
                                long currentTime = System.currentTimeMillis();
                                JSONObject requestJson = new JSONObject();

                                // A put that throws is swallowed, so the JSON may be sent with
                                // only the fields added before the failure.
                                try {
                                    requestJson.put(key, StringDecoder._se_v1("").intern());
                                    requestJson.put(timeKey, String.valueOf(currentTime));
                                    requestJson.put(clientIdKey, PushConfig.clientId);
                                    requestJson.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                                    // The value is URL-encoded with the charset name returned by
                                    // StringDecoder._se_v1 before it goes into the JSON.
                                    requestJson.put(caseKey1, URLEncoder.encode(value, StringDecoder._se_v1("").intern()));
                                    requestJson.put(messageIdKey, messageId);
                                } catch (Exception ignore) {

                                }

                                String s = requestJson.toString();
                                // Stored as message type 2. The last argument is the current time
                                // only while the service is active, and 0 otherwise.
                                PushMessage pushMessage = new PushMessage(currentTime, s, (byte) 2, PushConfig.serviceActive ? currentTime : 0L);
                                // The report is stored before sending; resendPendingMessages walks
                                // MessageStore.messages to resend due entries, each at most a
                                // limited number of times.
                                MessageStore.getInstance().addMessage(pushMessage);

                                CommandMessage commandMessage = new SimpleCommandMessage();
                                commandMessage.flags = 0x80; // 第8位为1

                                commandMessage.target = StringDecoder._se_v1("").intern();
                                commandMessage.content = s;

                                String key13 = StringDecoder._se_v1("").intern();
                                // The first argument is a fixed prefix followed by the client id,
                                // and the final false is the same flag used for every command send
                                // in this class. Only sendPingMessage passes true.
                                PushCore.Holder.getInstance().connectionManager.send(key13 + PushConfig.clientId, commandMessage, false);
                                PushLog.debug(StringDecoder._se_v1("").intern());
                                break;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                    break;
                }
                // Bound request. It follows the case 0 limiter, but failures go to
                // onBoundRequestFailed and no count is logged. The requireClientId flag read from
                // the bundle is forwarded to sendRequest.
                case 3: {
                    String taskId = bundle.getString(taskIdKey);
                    String messageId = bundle.getString(messageIdKey);
                    boolean requireClientId = bundle.getBoolean(StringDecoder._se_v1("").intern());

                    PushLog.log(StringDecoder._se_v1("").intern());

                    String logPrefix = StringDecoder._se_v1("").intern();
                    if (TextUtils.isEmpty(PushConfig.clientId)) {
                        ServiceMessenger.getInstance().log(logPrefix + taskId + noClientIdLogSuffix);
                        ResultDispatcher.getInstance().onBoundRequestFailed(messageId, noClientIdErrorCode);
                        break;
                    }

                    if (!requireClientId || !TextUtils.isEmpty(PushConfig.clientId)) {
                        long nowTime = System.currentTimeMillis();
                        long delTime = nowTime - PushConfig.lastCheckTime;

                        // At most one request per second and 100 per day
                        if (delTime > 1000L) {
                            SimpleDateFormat formater = new SimpleDateFormat(dateFormat, Locale.getDefault());

                            Date date = new Date(nowTime);
                            String nowDate = formater.format(date);

                            if (!nowDate.equals(PushConfig.region)) {
                                SettingsStore.getInstance().setRegion(nowDate);
                                SettingsStore.getInstance().setMaxCount(0);
                            }

                            if (PushConfig.maxCount < 100) {
                                PushLog.log(StringDecoder._se_v1("").intern());

                                PushConfig.lastCheckTime = nowTime;
                                SettingsStore.getInstance().setMaxCount(PushConfig.maxCount + 1);

                                PushTaskManager.sendRequest(taskId, messageId, true, requireClientId);
                            } else {
                                PushLog.log(StringDecoder._se_v1("").intern());

                                ServiceMessenger.getInstance().log(logPrefix + taskId + limitLogSuffix);
                                ResultDispatcher.getInstance().onBoundRequestFailed(messageId, limitErrorCode);
                            }
                        } else {
                            PushLog.log(StringDecoder._se_v1("").intern());
                        }
                    }
                    break;
                }
                // Turns push off. The preference flag, the enabled and paused fields and the
                // connection are changed only when a context exists. AssistPushManager.turnOffPush
                // is called in every case, even with a null context.
                case 4: {
                    PushCore pushCore = PushCore.Holder.getInstance();
                    if (PushConfig.context != null) {
                        // flagKey is the same key that case 5 reads as a query parameter name.
                        PreferenceStore.getInstance().put(flagKey, Boolean.FALSE);
                        PushConfig.pushEnabled = false;
                        PushConfig.paused = false;
                        pushCore.connectionManager.stop();
                    }

                    AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                    break;
                }
                // Feedback from a URI. It acts only when the URI has both a host and a query
                // parameter named by flagKey, the URI feedback switch is on, and the host passes
                // containsConfiguredKeyword. The parameter value becomes the message id of a
                // PushTaskBean with a fixed task id. Any parsing or feedback exception is caught
                // and logged with errorLogPrefix.
                case 5: {
                    String uriKey = StringDecoder._se_v1("").intern();
                    String uriString = bundle.getString(uriKey);
                    boolean enabled = ServerConfig.uriFeedbackEnabled;

                    if (!TextUtils.isEmpty(uriString)) {
                        try {
                            Uri uri = Uri.parse(uriString);
                            String host = uri.getHost();
                            String queryValue = uri.getQueryParameter(flagKey);

                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(queryValue)) {
                                if (!ServerConfig.uriFeedbackEnabled) {
                                    PushLog.debug(StringDecoder._se_v1("").intern());
                                    // A break inside the try leaves the whole command switch, so
                                    // nothing more runs after the log line.
                                    break;
                                }

                                boolean contains = PushEnvironmentChecker.containsConfiguredKeyword(host);
                                if (!contains) {
                                    PushLog.debug(StringDecoder._se_v1("").intern());
                                    break;
                                }
                                PushLog.debug(StringDecoder._se_v1("").intern());

                                PushTaskBean bean = new PushTaskBean();
                                bean.setTaskId(StringDecoder._se_v1("").intern());
                                bean.setMessageId(queryValue);
                                bean.setAppid(PushConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                            } else {
                                PushLog.debug(StringDecoder._se_v1("").intern() + uriString + StringDecoder._se_v1("").intern());
                            }
                        } catch (Exception e) {
                            PushLog.debug(errorLogPrefix + e.toString());
                        }
                    }
                    break;
                }
                // Silent-time window. With the feature flag on, start and end are read as ints (0
                // when absent, since the ternaries always yield 0). The same pair is passed
                // unchanged to both PushTaskManager and AssistPushManager.
                case 6: {
                    boolean enabled = ServerConfig.silentTimeEnabled;
                    if (ServerConfig.silentTimeEnabled) {
                        String caseKey2 = StringDecoder._se_v1("").intern();

                        boolean defaultVal1 = false;
                        int start = bundle.getInt(caseKey2, defaultVal1 ? 1 : 0);
                        String caseKey3 = StringDecoder._se_v1("").intern();
                        boolean defaultVal2 = false;
                        int end = bundle.getInt(caseKey3, defaultVal2 ? 1 : 0);

                        String packageName = PushConfig.context.getPackageName();

                        PushTaskManager.setSilentTime(start, end);

                        AssistPushManager.getInstance().setSilentTime(PushConfig.context, start, end);
                    }
                    break;
                }
                // Sets ServerConfig.configuredPeriod before submitting PeriodSaveTask to
                // ConfigManager through TaskExecutor, so the saved period is the one just
                // received. A missing entry reads as 0.
                case 7: {
                    boolean enabled = ServerConfig.periodConfigEnabled;
                    if (ServerConfig.periodConfigEnabled) {
                        String caseKey4 = StringDecoder._se_v1("").intern();
                        boolean defaultVal3 = false;
                        int period = bundle.getInt(caseKey4, defaultVal3 ? 1 : 0);

                        String packageName1 = PushConfig.context.getPackageName();
                        ServerConfig.configuredPeriod = period;

                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().submit(new PeriodSaveTask(configManager), false, true);
                    }
                    break;
                }
                // Uploads a data entry when ServerConfig.dataUploadEnabled is set. Only a null
                // client id blocks it; an empty one is accepted. The bytes are sent both
                // Base64-encoded inside the JSON and raw in CommandMessage.data. A missing byte
                // array makes Base64 encoding throw, and the Throwable catch then logs the error
                // before anything is stored or sent.
                case 8: {
                    boolean enabled = ServerConfig.dataUploadEnabled;

                    PushLog.log(StringDecoder._se_v1("").intern());
                    if (ServerConfig.dataUploadEnabled) {
                        String entryId = bundle.getString(entryIdKey);

                        String dataKey = StringDecoder._se_v1("").intern();
                        byte[] entryData = bundle.getByteArray(dataKey);
                        PushLog.debug(StringDecoder._se_v1("").intern() + entryId + StringDecoder._se_v1("").intern());
                        if (null != PushConfig.clientId) {
                            JSONObject entryJson = new JSONObject();
                            long currentTime = System.currentTimeMillis();
                            try {
                                entryJson.put(key, StringDecoder._se_v1("").intern());
                                entryJson.put(timeKey, String.valueOf(currentTime));
                                entryJson.put(clientIdKey, PushConfig.clientId);
                                entryJson.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                                entryJson.put(entryIdKey, entryId);
                                entryJson.put(dataKey, Base64.encodeToString(entryData, 0));

                                String s = entryJson.toString();
                                // Stored as message type 6, with the current time in both time
                                // arguments.
                                PushMessage pushMessage = new PushMessage(currentTime, s, (byte) 6, currentTime);
                                MessageStore.getInstance().addMessage(pushMessage);

                                CommandMessage commandMessage = new CommandMessage();
                                commandMessage.flags = 0x80;

                                // Truncating the millisecond clock to int keeps only its low 32
                                // bits. Example: 1,700,000,000,000 becomes -807,049,216, so ids
                                // can be negative and repeat across long spans.
                                commandMessage.id = (int) currentTime;
                                commandMessage.target = PushConfig.clientId;
                                commandMessage.content = s;
                                commandMessage.data = entryData;
                                commandMessage.clientId = PushConfig.clientId;

                                String key8 = StringDecoder._se_v1("").intern();
                                PushCore.Holder.getInstance().connectionManager.send(key8 + PushConfig.clientId, commandMessage, false);

                                // Only entries whose id starts with the prefix from
                                // StringDecoder._se_v1 have their full JSON written to the debug
                                // log.
                                if (null != entryId) {
                                    if (entryId.startsWith(StringDecoder._se_v1("").intern())) {
                                        PushLog.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(s)));
                                    }
                                }
                            } catch (Throwable t) {
                                PushLog.debug(errorLogPrefix + t.toString());
                            }
                        }
                    }

                    break;
                }
                // Heartbeat interval. With the flag on, it stores the interval (0 when absent) and
                // saves it through HeartbeatIntervalSaveTask. If the service is active, it may
                // also send an immediate ping.
                case 9: {
                    boolean enabled = ServerConfig.heartbeatConfigEnabled;
                    if (ServerConfig.heartbeatConfigEnabled) {
                        String caseKey5 = StringDecoder._se_v1("").intern();

                        boolean defaultVal = false;
                        int interval = bundle.getInt(caseKey5, defaultVal ? 1 : 0);
                        String packageName2 = PushConfig.context.getPackageName();
                        ServerConfig.heartbeatInterval = interval;

                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().submit(new HeartbeatIntervalSaveTask(configManager), false, true);

                        if (PushConfig.serviceActive) {
                            System.currentTimeMillis();

                            PushLog.log(StringDecoder._se_v1("").intern());
                            long millis = 5000;
                            // Ping again at most once every five seconds
                            if (System.currentTimeMillis() - PushConfig.lastStatsTime > millis) {
                                PushConfig.lastStatsTime = System.currentTimeMillis();

                                // getInstance is called only to create the singleton; its return
                                // value is dropped, and sendPingMessage is static.
                                getInstance();
                                sendPingMessage();
                            }
                        }
                    }
                    break;
                }
                // Feedback for a task action, bounded by the feedback switch and by taskCount.
                // Because the test is taskCount <= 200, the call made at count 200 is still
                // allowed and raises the count to 201, after which the branch does nothing.
                case 10: {
                    boolean enabled = ServerConfig.feedbackEnabled;
                    int taskCount = PushConfig.taskCount;
                    boolean taskPermission = ServerConfig.feedbackEnabled && PushConfig.taskCount <= 200;

                    if (taskPermission) {
                        // The task id is read under entryIdKey, the same key case 8 uses for its
                        // entry id.
                        String taskId0 = bundle.getString(entryIdKey);
                        String caseKey9 = StringDecoder._se_v1("").intern();
                        String messageId0 = bundle.getString(caseKey9);
                        String caseKey10 = StringDecoder._se_v1("").intern();
                        String param = bundle.getString(caseKey10);

                        String keyTaskInfo = StringDecoder._se_v1("").intern();
                        // The three values are joined with one separator into the key of
                        // taskCache. A missing value appears as "null" in the key, so the same
                        // three values always map to the same entry.
                        String taskInfo = taskId0 + keyTaskInfo + messageId0 + keyTaskInfo + param;

                        // Each task, message and action combination is reported only once
                        if (null == PushConfig.taskCache.get(taskInfo)) {
                            long currentTimeMillis = System.currentTimeMillis();

                            PushTaskBean mPushTaskBean = new PushTaskBean();
                            mPushTaskBean.setTaskId(taskId0);
                            mPushTaskBean.setMessageId(messageId0);
                            mPushTaskBean.setAppid(PushConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(mPushTaskBean, param);

                            PushConfig.taskCount++;
                            // The cache stores the time of the first report, and the count rises
                            // only after a report is sent, so repeated calls do not use up the
                            // 200-report allowance.
                            PushConfig.taskCache.put(taskInfo, currentTimeMillis);
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends a two-field JSON summary with the given message as a SimpleCommandMessage. Nothing is
     * added to MessageStore here, so resendPendingMessages never retries it. JSON errors are
     * ignored.
     */
    public static void reportMessage(String message) {
        JSONObject summeryJson = new JSONObject();

        try {
            summeryJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            summeryJson.put(StringDecoder._se_v1("").intern(), message);
        } catch (JSONException e1) {
        }

        String s = summeryJson.toString();
        CommandMessage messge = new SimpleCommandMessage();

        messge.flags = 0x80; // 第8位为1

        messge.id = (int) System.currentTimeMillis();
        messge.target = StringDecoder._se_v1("").intern();
        messge.content = s;
        messge.clientId = PushConfig.clientId;
        PushCore.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, messge, false);
    }

    /**
     * Forwards to ResultDispatcher.dispatch in the same argument order.
     */
    private static void sendCommand(String what, String when, String how, String cmd) {
        ResultDispatcher.getInstance().dispatch(what, when, how, cmd);
    }

    /**
     * Defers the permission decision entirely to PushPermissionChecker.
     */
    public static boolean isAllowed(String when, String how, String cmd) {
        return PushPermissionChecker.getInstance().isAllowed(when, how, cmd);
    }

    /**
     * Same delegation for a whole task, given its JSON payload and bean.
     */
    private static boolean isTaskAllowed(JSONObject payloadObj, PushTaskBean taskBean) {
        return PushPermissionChecker.getInstance().isTaskAllowed(payloadObj, taskBean);
    }

    /**
     * Manual switch-on. It acts only when the switch extra is present and true, and a false or
     * missing value changes nothing. Unlike handleStartIntent, it sets the manual-start flag to
     * true and leaves paused and the cache file alone. It only reports onServiceStarted when the
     * service is already active.
     */
    public static void handleSwitchIntent(Intent intent) {
        if (null != intent) {
            String key = StringDecoder._se_v1("").intern();

            if (intent.hasExtra(key)) {

                boolean isOn = intent.getBooleanExtra(key, false);
                PushLog.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(isOn)));

                if (!isOn) {
                    return;
                }

                PushCore.Holder.getInstance();
                PushCore.setManualStart(true);

                String key1 = StringDecoder._se_v1("").intern();

                if (intent.hasExtra(key1)) {
                    PushConfig.extraTag = intent.getStringExtra(key1);
                } else {
                    PushConfig.extraTag = "";
                }

                if (PushConfig.serviceActive) {
                    ResultDispatcher.getInstance().onServiceStarted();
                }
            }
        }
    }
    
    /**
     * Schedules the network check after a short random delay, unless a retry delay of at most ten
     * seconds is already set.
     */
    public static void scheduleRetry(String action) {
        PushLog.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(action)));

        // A pending delay of up to ten seconds is left running
        if ((PushConfig.retryDelay > 10000L) || (PushConfig.retryDelay == 0L)) {
            // 1000 plus 100 times a value in [0, 1) truncates to a delay from 1,000 to 1,099 ms.
            // Example: retryDelay 0 or 15,000 schedules a check, while 5,000 only logs.
            int random = (int) (1000.0D + 100.0D * Math.random());
            PushLog.debug(StringDecoder._se_v1("").intern() + PushConfig.retryDelay + StringDecoder._se_v1("").intern() + random);

            NetworkCheckTask.getInstance().scheduleAfter((long) random);
        } else {
            PushLog.debug(StringDecoder._se_v1("").intern() + PushConfig.retryDelay);
        }
    }

    /**
     * Maps an intent action to one of five reactions by comparing it with fixed action strings.
     * The reconnect action restarts PushService only when ServerConfig.reconnectPolicy is nonzero.
     * The active-mode action sets connectMode to 1, runs the permission check if one is needed
     * and, on Android 8.0 or later, schedules a retry. The last action sets connectMode to 0. Any
     * Throwable is logged and swallowed.
     */
    private static void dispatchAction(Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if (null != action) {
                try {
                    String resetAction = StringDecoder._se_v1("").intern();
                    String checkerAction = StringDecoder._se_v1("").intern();
                    String reconnectAction = StringDecoder._se_v1("").intern();
                    String activeModeAction = StringDecoder._se_v1("").intern();

                    if (resetAction.equals(action)) {
                        resetPushState();
                    } else if (checkerAction.equals(action)) {
                        PushPermissionChecker.getInstance().handleIntent(intent);
                    } else if (reconnectAction.equals(action)) {
                        if (ServerConfig.reconnectPolicy != 0) {
                            PushService.Holder.getInstance().restart();
                        }
                    } else if (activeModeAction.equals(action)) {
                        PushConfig.connectMode = 1;
                        PushPermissionChecker.getInstance();
                        if (PushPermissionChecker.needsCheck()) {
                            PushPermissionChecker.getInstance().runCheck();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            scheduleRetry(StringDecoder._se_v1("").intern());
                        }
                    } else if (StringDecoder._se_v1("").intern().equals(action)) {
                        PushConfig.connectMode = 0;
                    }

                } catch (Throwable t) {
                    PushLog.debug(StringDecoder._se_v1("").intern() + t.toString());
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized test avoids locking once the instance exists, and
     * the second test inside the lock stops two threads from each running the constructor.
     */
    public static PushCommandHandler getInstance() {
        if (null == instance) {
            synchronized (PushCommandHandler.class) {
                if (null == instance) {
                    instance = new PushCommandHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the connection layer that the network changed, then runs the permission check only
     * when PushPermissionChecker.needsCheck() reports that one is due. The getInstance calls on
     * both singletons only make sure they exist before their static methods are used.
     */
    public static void resetPushState() {
        PushCore.Holder.getInstance();
        ConnectionManager.onNetworkChanged();
        PushPermissionChecker.getInstance();

        if (PushPermissionChecker.needsCheck()) {
            PushLog.log(StringDecoder._se_v1("").intern());
            PushPermissionChecker.getInstance().runCheck();
        }
    }

    /**
     * Returns whatever the connection manager's send returns. This is the only send in the class
     * whose last argument is true.
     */
    public static int sendPingMessage() {
        PushLog.log(StringDecoder._se_v1("").intern());

        String key8 = StringDecoder._se_v1("").intern();
        PingMessage message = new PingMessage();
        return PushCore.Holder.getInstance().connectionManager.send(key8 + PushConfig.clientId, message, true);
    }

    /**
     * Finds the first stored message that is due and still under the retry limit, and resends it.
     * That message's stored time and retry count are updated first, so the next pass waits again.
     * At most one message is sent per call. Any exception, such as content that is not valid JSON,
     * ends the whole pass with a debug log.
     */
    public static void resendPendingMessages() {

        String key = StringDecoder._se_v1("").intern();
        try {
            Collection<PushMessage> messageCollection = MessageStore.getInstance().messages;
            Iterator<PushMessage> iterator = messageCollection.iterator();

            // Resend the first stored message that is due, skipping those out of retries
            while (iterator.hasNext()) {
                PushMessage message = iterator.next();
                int maxRetry0 = ServerConfig.maxResendCount;

                // Example: with maxResendCount 3, messages with retryCount 0 or 1 may be resent,
                // while retryCount 2 fails the test and is only logged.
                if (message.retryCount < (maxRetry0 - 1)) {
                    int delay = 20000;
                    long delTimeStamp = message.time + (long) delay;
                    long nowTime = System.currentTimeMillis();
                    // Due means at least 20,000 ms since the stored time. Example: stored at
                    // 50,000, due from 70,000. Messages not yet due are passed over without a log.
                    if (delTimeStamp <= nowTime) {
                        long currentTimeMillis = System.currentTimeMillis();

                        String messageContent = message.content;
                        JSONObject jsonObject = new JSONObject(messageContent);
                        CommandMessage commandMessage = new CommandMessage();

                        commandMessage.flags = 0x80; // 第8位为1

                        commandMessage.id = (int) currentTimeMillis;
                        commandMessage.target = StringDecoder._se_v1("").intern();

                        // When the JSON holds the data field written by handleCommand's case 8,
                        // its Base64 text is decoded back into raw bytes for CommandMessage.data.
                        if (jsonObject.has(key)) {
                            String string = jsonObject.optString(key);
                            byte[] bytes = string.getBytes();
                            commandMessage.data = Base64.decode(bytes, 0);
                            jsonObject.remove(key);
                        }

                        commandMessage.content = message.content;
                        commandMessage.clientId = PushConfig.clientId;
                        PushLog.debug(StringDecoder._se_v1("").intern() + message.content);

                        MessageStore ms = MessageStore.getInstance();
                        long originId0 = message.id;
                        long timestamp = System.currentTimeMillis();
                        // The stored copy is looked up by id. Its time is moved to now, so the
                        // next resend waits another 20 seconds, and its retry count is raised. The
                        // change is written back through MessageUpdateTask on the executor.
                        PushMessage pushMessage = ms.findById(originId0);
                        if (null != pushMessage) {
                            pushMessage.time = timestamp;
                            pushMessage.retryCount++;

                            MessageUpdateTask msgUpdateTask = new MessageUpdateTask(ms, MessageStore.toContentValues(pushMessage), originId0);
                            TaskExecutor.getInstance().submit(msgUpdateTask, true, true);
                        }

                        String logKey = StringDecoder._se_v1("").intern();
                        PushCore.Holder.getInstance().connectionManager.send(logKey + PushConfig.clientId, commandMessage, false);
                        break;
                    }
                } else {
                    PushLog.debug(StringDecoder._se_v1("").intern() + message.retryCount + StringDecoder._se_v1("").intern() + message.id);
                }
            }
        } catch (Throwable t) {
            PushLog.debug(StringDecoder._se_v1("").intern() + t.toString());
        }

    }

    /**
     * Sends a two-field JSON, built from the current millisecond time, as a CommandMessage whose
     * id is that time truncated to int. Like reportMessage, it is not stored for resending.
     */
    public static void sendTimestampReport() {
        long nowTime = System.currentTimeMillis();
        JSONObject summeryJson = new JSONObject();

        try {
            summeryJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            summeryJson.put(StringDecoder._se_v1("").intern(), String.valueOf(nowTime));
        } catch (JSONException e2) {
        }
        String s1 = summeryJson.toString();
        CommandMessage commandMessage = new CommandMessage();

        commandMessage.flags = 0x80; // 第8位为1

        commandMessage.id = (int) nowTime;
        commandMessage.target = StringDecoder._se_v1("").intern();
        commandMessage.content = s1;
        commandMessage.clientId = PushConfig.clientId;
        String key8 = StringDecoder._se_v1("").intern();
        PushCore.Holder.getInstance().connectionManager.send(key8 + PushConfig.clientId, commandMessage, false);

        PushLog.log(StringDecoder._se_v1("").intern());
    }

    /**
     * Deletes dated files from the directory whose path StringDecoder._se_v1 returns. It returns
     * early when the directory is missing or cannot be listed. File names without the expected
     * prefix and suffix, or whose date cannot be parsed, are kept.
     */
    public static void cleanOldFiles() {

        String path = StringDecoder._se_v1("").intern();
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            return;
        }
        String[] fileList = pathFile.list();
        if (fileList == null) {
            return;
        }
        Locale locale = Locale.getDefault();

        String timeFormatStyle0 = StringDecoder._se_v1("").intern();
        // Today's date is formatted and parsed back below, so both dates compared have the same
        // precision as the pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormatStyle0, locale);

        Date nowDate = new Date();
        String nowDateStringStyle = simpleDateFormat.format(nowDate);

        String fragment = null;
        fragment = PushConfig.logFilePrefix;
        // When no prefix is configured, a fixed prefix from StringDecoder._se_v1 is used instead.
        if (null == fragment) {
            fragment = StringDecoder._se_v1("").intern();
        }

        int length0 = fileList.length;
        int startIndex = 0;
        // Files are named prefix, separator, date and a four-character suffix; those older than six days are deleted
        for (int i = 0; i < length0; ++i) {
            int fileNameLen = fileList[i].length();
            // The name must be longer than the prefix plus 14, and its first length minus 15
            // characters must equal the prefix. Together these leave exactly one separator
            // character, 10 date characters and a 4-character suffix. Example: prefix "p" requires
            // a name of length 16.
            if ((fileList[i].startsWith(fragment)) && (fileList[i].endsWith(StringDecoder._se_v1("").intern())) && (fileNameLen > (fragment.length() + 10 + 4)) && (fragment.equals(fileList[i].substring(startIndex, fileNameLen - (10 + 4 + 1))))) {

                // Takes the 10 characters between the separator and the 4-character suffix; this
                // is the text parsed as the file's date.
                String timeFormatStyle = fileList[i].substring(fragment.length() + 1, fileNameLen - 4);
                try {
                    Date historyDate = simpleDateFormat.parse(timeFormatStyle);

                    Date parse = simpleDateFormat.parse(nowDateStringStyle);
                    long nowTimeLong = parse.getTime();
                    long historyTimeLong = historyDate.getTime();
                    long diffTime = nowTimeLong - historyTimeLong;
                    // Whole days between the two parsed dates. The absolute value means a file
                    // dated more than six days in the future is also deleted.
                    long diffDays = diffTime / (1000 * 60 * 60 * 24);

                    if (Math.abs(diffDays) > 6) {
                        String mFile = path + fileList[i];
                        File file = new File(mFile);

                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Only delegates to PushEnvironmentChecker.updateNetworkState.
     */
    public static void refreshConnection() {
        PushEnvironmentChecker.updateNetworkState();
    }

    /**
     * Only while PushLog.enabled is false, it turns the stored enabled setting off once
     * PushConfig.nextAlarm lies in the past.
     */
    public static void checkPendingTimeout() {
        if (!PushLog.enabled) {
            long nowTime = System.currentTimeMillis();
            if (PushConfig.nextAlarm < System.currentTimeMillis()) {
                SettingsStore.getInstance().setEnabled(false);
            }
        }
    }

    /**
     * Returns false only for a null message. Every other message, even one whose type has no
     * handler, reschedules the keep-alive task and returns true.
     */
    @Override
    public final boolean onCommand(BaseMessage message) {
        if (null != message) {
            BaseHandler handler = handlers.get(message.type);
            // Only these six message classes are logged by name and counted in MessageTracker.
            if (message instanceof ClientCommand || message instanceof PushCommand || message instanceof AckMessage || message instanceof TaskMessage || message instanceof PingMessage || message instanceof LoginMessage) {
                String className = message.getClass().getName();
                PushLog.debug(StringDecoder._se_v1("").intern() + className + StringDecoder._se_v1("").intern());
                MessageTracker.getInstance().record(message.getClass().getName());
            }

            // A PushCommand, AckMessage or TaskMessage from the server shows the connection works.
            // It clears retryDelay, which lets scheduleRetry schedule again, and marks the current
            // address as successful.
            if (message instanceof PushCommand || message instanceof AckMessage || message instanceof TaskMessage) {
                PushConfig.retryDelay = 0;
                ServerConnectManager.getInstance().getAddressCache().markSuccess();
            }

            if (null != handler) {
                handler.onCommand(message);
            }

            KeepAliveTask.getInstance().scheduleNext();
            return true;
        }
        return false;
    }

    /**
     * Always returns false, whatever it handles. BaseMessage objects are queued for sending, and a
     * ConnectAction sends a LoginTask carrying the client id to the configured connect address.
     * Both cases require a connection manager. A ConnectFailedEvent marks the address failed, sets
     * the state offline, moves to the next address, drops queued Packet tasks and restarts. A
     * DisconnectedEvent clears serviceActive and tells listeners.
     */
    @Override
    public final boolean onEvent(Object obj) {
        ConnectionManager connectionManager = PushCore.Holder.getInstance().connectionManager;
        if (obj instanceof BaseMessage && null != connectionManager) {
            ConnectionManager.enqueue((BaseMessage) obj);
        } else if (obj instanceof ConnectAction && null != connectionManager) {
            LoginTask login = new LoginTask();
            login.content = PushConfig.clientId;
            connectionManager.send(SDKUrlConfig.getConnectAddress(), login, false);
        } else if (obj instanceof ConnectFailedEvent) {
            PushLog.log(StringDecoder._se_v1("").intern());
            // The failure is recorded before switchToNext, while the cache still points at the
            // address that was just tried.
            ServerConnectManager.getInstance().getAddressCache().markFailure();
            Connection addressCache = ServerConnectManager.getInstance().getAddressCache();
            PushState.getInstance().setStatus(PushState.Status.OFFLINE);
            addressCache.switchToNext();
            if (ConnectionManager.needsInit()) {
                PushLog.debug(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            } else {
                PushLog.debug(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            }

            TaskExecutor ex = TaskExecutor.getInstance();
            TaskQueue<ScheduledTask> queue = ex.taskQueue;
            if (null != queue) {
                // Queued Packet tasks are removed before ConnectionManager.restart(false), so they
                // are not left in the executor's queue when the connection restarts.
                queue.removeByClass(Packet.class);
            }

            ConnectionManager.restart(false);
        } else if (obj instanceof DisconnectedEvent) {
            PushLog.log(StringDecoder._se_v1("").intern());

            if (PushConfig.serviceActive) {
                PushConfig.serviceActive = false;

                PushLog.log(StringDecoder._se_v1("").intern());

                ResultDispatcher.getInstance().onServiceStopped();
            }
            // Setting currentIndex to -1 clears the address position after a disconnect.
            ServerConnectManager.getInstance().getAddressCache().currentIndex = -1;

            // A requested stop is only logged. Otherwise, with SecurityHelper ready and
            // allowNetworkCheck set, the heartbeat is refreshed; in every other case there is just
            // a debug line.
            if (PushConfig.stopRequested) {
                PushLog.debug(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
                ServiceMessenger.getInstance().log(StringDecoder._se_v1("").intern());
            } else if (SecurityHelper.isReady()) {
                if (PushConfig.allowNetworkCheck) {
                    ConnectionManager.refreshHeartbeat();
                } else {
                    PushLog.debug(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
                }
            } else {
                PushLog.debug(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            }
        }
        return false;
    }

    /**
     * Nothing needs to happen when the listener starts.
     */
    @Override
    public final void onStart() {

    }

    /**
     * Nothing needs to happen when the listener stops.
     */
    @Override
    public final void onStop() {

    }

    /**
     * Uploads a device-information report, allowing at most six per day. Once more than 86,400,000
     * ms have passed since firstRunTime, the stored counter is set to 0 and the current time is
     * saved. While uploadCount is at most 5, the counter is stored as uploadCount + 1 and the
     * upload work is submitted. Example: uploadCount 5 still uploads and stores 6, and the next
     * call with 6 does nothing. Every exception is swallowed.
     */
    public final void uploadStatistics() {
        try {
            long firstRunTime = PushConfig.firstRunTime;
            // The upload counter starts over once a day
            boolean overTime = System.currentTimeMillis() - firstRunTime - (long) 86400000 > 0;
            if (overTime) {
                SettingsStore store0 = SettingsStore.getInstance();
                store0.setStatusCode(0);

                store0 = SettingsStore.getInstance();
                long nowTime = System.currentTimeMillis();
                store0.setCountLimit(nowTime);
            }

            int uploadCount = PushConfig.uploadCount;
            if (uploadCount <= 5) {
                SettingsStore store0 = SettingsStore.getInstance();
                store0.setStatusCode(uploadCount + 1);

                TaskExecutor ex = TaskExecutor.getInstance();
                ex.submit(new WorkItem() {
                    private boolean isFirstRun = true;

                    @Override
                    public final void doWork() {
                        DeviceInfo.fetchClientId();
                        try {
                            ClientInfo clientInfo = new ClientInfo();

                            long timeStamp = clientInfo.timestamp;
                            JSONObject clientExtraInfo = new JSONObject();

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.model == null ? EMPTY_TEXT : clientInfo.model);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.osVersion == null ? EMPTY_TEXT : clientInfo.osVersion);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.osVersionDetail == null ? EMPTY_TEXT : clientInfo.osVersionDetail);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.networkType == null ? EMPTY_TEXT : clientInfo.networkType);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.deviceId == null ? EMPTY_TEXT : clientInfo.deviceId);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.carrier == null ? EMPTY_TEXT : clientInfo.carrier);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.brand == null ? EMPTY_TEXT : clientInfo.brand);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(clientInfo.versionCode == null ? EMPTY_TEXT : clientInfo.versionCode).toString());
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.language == null ? EMPTY_TEXT : clientInfo.language);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.channel == null ? EMPTY_TEXT : clientInfo.channel);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.resolution == null ? EMPTY_TEXT : clientInfo.resolution);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), clientInfo.manufacturer == null ? EMPTY_TEXT : clientInfo.manufacturer);
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), DeviceInfo.getSerialNumber());

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), DeviceInfo.getBuildId());
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(clientInfo.fingerprint) ? EMPTY_TEXT : clientInfo.fingerprint);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), null == PushConfig.sdkInfo ? EMPTY_TEXT : PushConfig.sdkInfo);

                            String className0 = AppContextHolder.Holder.getInstance().getServiceClass(PushConfig.context).getName();
                            boolean equals3 = CoreConstants.DEFAULT_SERVICE_CLASS.equals(className0);
                            // The service class name is added only when it differs from the
                            // default class, matching the cache-file rule in handleStartIntent.
                            if (!equals3) {
                                clientExtraInfo.put(StringDecoder._se_v1("").intern(), className0);
                            }

                            AppContextHolder.Holder.getInstance();
                            Context context = PushConfig.context;
                            String appNameResource = AppContextHolder.getAppName(context);

                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), appNameResource);
                            // The boolean from PushEnvironmentChecker.isEnabledFor is sent as 1 or
                            // 0, not as true or false.
                            int isCurrentDefaultSms = PushEnvironmentChecker.isEnabledFor(PushConfig.context) ? 1 : 0;
                            clientExtraInfo.put(StringDecoder._se_v1("").intern(), isCurrentDefaultSms);

                            String key = StringDecoder._se_v1("").intern();
                            String key3 = ByteCodec.encodeText(PushConfig.secretKey, "");
                            // replaceAll treats its first argument as a regular expression and
                            // removes every match from the encoded text before it is stored.
                            String key4 = key3.replaceAll(StringDecoder._se_v1("").intern(), "");

                            clientExtraInfo.put(key, key4);

                            JSONObject p = new JSONObject();
                            p.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            p.put(StringDecoder._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
                            p.put(StringDecoder._se_v1("").intern(), clientExtraInfo);

                            String pinfo = p.toString();
                            PushLog.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(pinfo)));
                            MessageStore ms = MessageStore.getInstance();

                            long originTimestamp = timeStamp;

                            byte messageType = (byte) 5;
                            // The report is added to MessageStore only when the store exists, but
                            // it is sent either way, with its id taken from the truncated
                            // timestamp.
                            if (null != ms) {
                                PushMessage pushMessage = new PushMessage(originTimestamp, pinfo, messageType, originTimestamp);
                                ms.addMessage(pushMessage);
                            }

                            CommandMessage commandMessage = new CommandMessage();
                            commandMessage.flags = 0x80; // 第8位为1
                            commandMessage.id = (int) timeStamp;
                            commandMessage.target = StringDecoder._se_v1("").intern();
                            commandMessage.content = pinfo;
                            commandMessage.clientId = PushConfig.clientId;
                            PushCore.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, commandMessage, false);

                            if (!ByteCodec.matches(PushConfig.checkKey, PushConfig.checkValue)) {
                                SettingsStore store = SettingsStore.getInstance();
                                store.setToken(PushConfig.checkValue);
                            }

                        } catch (Throwable e) {
                        }
                    }
                }, false, true);
            }

        } catch (Throwable t) {
        }

    }

    /**
     * Starts background work once per process. Each flag is set from the result of submit, so a
     * submission that returns false is tried again on the next call. The keep-alive and network
     * check tasks are submitted with different first flags. The core is initialized last, only
     * while PushConfig.initialized is false.
     */
    public static void initConnections() {
        if (!PushConfig.taskInitDone) {
            TaskExecutor ex = TaskExecutor.getInstance();
            KeepAliveTask taskReceiver = KeepAliveTask.getInstance();
            PushConfig.taskInitDone = ex.submit(taskReceiver, false, true);
        }

        if (!PushConfig.networkInitDone) {
            TaskExecutor ex = TaskExecutor.getInstance();
            NetworkCheckTask connectionCreator = NetworkCheckTask.getInstance();
            PushConfig.networkInitDone = ex.submit(connectionCreator, true, true);
        }

        if (!PushConfig.initialized) {
            PushCore.Holder.getInstance().initialize();
        }
    }

    private static boolean isPushDisabled() {
        return false;
    }

}
