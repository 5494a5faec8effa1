/*
 * Abstract base for handlers that turn an incoming Intent into a message of type T and decide
 * whether to display it. handleIntent is the entry point: it checks matchesIntent, parses with
 * parseIntent, filters with shouldHandle, calls onPreHandle, maps getActionType to two booleans,
 * and only when both are set and shouldShow agrees calls showNotification and then onPostHandle.
 * handleMessage is a separate check for subclasses: it tests a message against a rule decoded from
 * a locally stored token and, failing that, from a token fetched over HTTP, storing the fetched
 * token when it passes. The remaining helpers read Intent extras with fallbacks, forward messages
 * to the callback or by broadcast, and clear or report notifications.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushServices;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;
import com.meizu.cloud.pushsdk.handler.rule.MessageRule;
import com.meizu.cloud.pushsdk.logging.DeviceIds;
import com.meizu.cloud.pushsdk.network.HttpClient;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.notification.model.NotificationTarget;
import com.meizu.cloud.pushsdk.notification.resource.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.request.UploadClient;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.TokenUtils;

import org.json.JSONObject;

/**
 * Subclasses must supply parseIntent and showNotification; the other hooks default to accepting
 * everything, returning action type 0, or doing nothing.
 */
public abstract class BaseMessageHandler<T> implements IntentHandler {

    private Context context;
    private HandlerCallback callback;
    /**
     * Maps message-type values to labels used only in the log line at the start of handleIntent.
     */
    private SparseArray<String> flagNames;

    protected BaseMessageHandler(Context context, HandlerCallback callback) {
        // A null context is rejected before any field is set, so a constructed handler always has
        // a non-null context.
        if (context == null) {
            throw new IllegalArgumentException(
                He269d5a8._se_v1("").intern()
            );
        }
        // The application context is kept rather than the one passed in, so the handler does not
        // hold a short-lived component's context for its own lifetime.
        this.context = context.getApplicationContext();
        this.callback = callback;
        // The keys are the twenty powers of two from 2 to 1048576, one entry each.
        flagNames = new SparseArray<>();
        flagNames.put(2, He269d5a8._se_v1("").intern());
        flagNames.put(4, He269d5a8._se_v1("").intern());
        flagNames.put(16, He269d5a8._se_v1("").intern());
        flagNames.put(32, He269d5a8._se_v1("").intern());

        flagNames.put(8, He269d5a8._se_v1("").intern());
        flagNames.put(64, He269d5a8._se_v1("").intern());
        flagNames.put(128, He269d5a8._se_v1("").intern());
        flagNames.put(256, He269d5a8._se_v1("").intern());

        flagNames.put(512, He269d5a8._se_v1("").intern());
        flagNames.put(2048, He269d5a8._se_v1("").intern());
        flagNames.put(1024, He269d5a8._se_v1("").intern());
        flagNames.put(4096, He269d5a8._se_v1("").intern());

        flagNames.put(8192, He269d5a8._se_v1("").intern());
        flagNames.put(16384, He269d5a8._se_v1("").intern());
        flagNames.put(32768, He269d5a8._se_v1("").intern());
        flagNames.put(65536, He269d5a8._se_v1("").intern());

        flagNames.put(131072, He269d5a8._se_v1("").intern());
        flagNames.put(262144, He269d5a8._se_v1("").intern());
        flagNames.put(524288, He269d5a8._se_v1("").intern());
        flagNames.put(1048576, He269d5a8._se_v1("").intern());
    }

    /**
     * Returns null for any value without an entry, such as 1 or 3; that null only ends up
     * concatenated into a log message.
     */
    private String getFlagName(int flag) {
        return flagNames.get(flag);
    }

    // Without a local token, a matching push method accepts the message once if the package flag is set; the flag is then cleared
    private boolean checkAndClearPackage(String signature, MessageV3 message, String pushMethod) {
        boolean empty = TextUtils.isEmpty(signature);
        String tag = He269d5a8._se_v1("").intern();
        String logMessage;
        if (!empty) {
            logMessage = He269d5a8._se_v1("").intern();
        } else if (!He269d5a8._se_v1("").intern().equals(pushMethod)) {
            logMessage = He269d5a8._se_v1("").intern();
        } else {
            // Clearing the flag makes this shortcut single-use: a second message for the same
            // package falls through to token verification in handleMessage.
            if (PackageUtils.getPackageFlag(getContext(), message.getPackageName())) {
                PackageUtils.setPackageFlag(getContext(), message.getPackageName(), false);
                return true;
            }
            logMessage = He269d5a8._se_v1("").intern();
        }
        DebugLogger.i(tag, logMessage);
        return false;
    }

    /**
     * An empty token fails at once without decoding; otherwise the token is decoded with the
     * message's notification parameter, and the result is whatever MessageRule.matchesRule says
     * about the decoded rule and the message.
     */
    private boolean verifyToken(String token, MessageV3 message, String ruleParam) {
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return false;
        }

        String rule = TokenUtils.decode(token, ruleParam);
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + rule);

        boolean same = MessageRule.matchesRule(rule, message);
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + same);

        return same;
    }

    /**
     * Calls fetchRemoteToken at most twice and returns the first non-empty result; if both are
     * empty the second result is returned, so the caller may get null or an empty string.
     * Exceptions from fetchRemoteToken are not caught here.
     */
    private String getTokenWithRetry() {
        String remoteToken = null;
        for (int i = 0; i < 2; i++) {
            remoteToken = fetchRemoteToken();
            if (!TextUtils.isEmpty(remoteToken)) {
                return remoteToken;
            }
        }
        return remoteToken;
    }

    /**
     * The default is null, and handleIntent passes this result straight to showNotification, so
     * implementations must accept a null listener unless they also override this.
     */
    protected NotificationListener buildNotification(T message) {
        return null;
    }

    /**
     * Does nothing unless the message has an advertisement option with a non-empty package and a
     * notification shower exists; when it acts, it only cancels the notification with the
     * message's id. A null message throws here.
     */
    protected void showAdvertisement(Context context, MessageV3 message) {
        if (message.getAdvertisementOption() == null || TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            return;
        }
        NotificationShower notificationShower = PushServices.getInstance(context).getNotificationShower();
        if (notificationShower == null) return;
        NotificationTarget model = NotificationTarget.from(message);
        if (model != null) {
            notificationShower.cancelNotification(model.getNotifyId());
        }
    }

    /**
     * Acts only on a non-null message without an advertisement package. Where
     * isSupportSetDrawableSmallIcon is false the message goes straight to the callback; otherwise
     * it is broadcast only if the upload-data package's process is running, and is dropped without
     * any log entry when it is not.
     */
    protected void dispatchMessage(final MessageV3 message) {

        if (message != null && (message.getAdvertisementOption() == null
            || TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage()))
        ) {
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                getCallback().onPushMessage(getContext(), MzPushMessage.fromMessageV3(message));
                return;
            }
            if (MzSystemUtils.isRunningProcess(getContext(), message.getUploadDataPackageName())) {
                DebugLogger.i(
                    He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern() + message.getUploadDataPackageName());
                final Intent push = new Intent();
                // The payload form depends on what the receiving package supports: a serialized
                // JSON string, or the message object itself as an extra.
                if (MinSdkChecker.isSupportTransmitMessageValue(context, message.getUploadDataPackageName())) {
                    String json = MessageParser.serialize(message);
                    push.putExtra(He269d5a8._se_v1("").intern(), json);
                } else {
                    push.putExtra(He269d5a8._se_v1("").intern(), message);
                }
                push.putExtra(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
                MzSystemUtils.sendMessageFromBroadcast(getContext(), push,
                    He269d5a8._se_v1("").intern(),
                    message.getUploadDataPackageName());
            }
        }

    }

    protected abstract void showNotification(T message, NotificationListener notificationListener);

    /**
     * A switch value of 0 reads the through-message switch and 1 reads the notification switch;
     * any other value returns true without a lookup, while the log still uses the non-zero label
     * for it.
     */
    protected boolean checkSwitch(int typeMessageSwitch, String callBackPackageName) {
        boolean value = true;
        if (typeMessageSwitch == 0) {
            value = PackageUtils.isThroughMessageSwitchOn(getContext(), callBackPackageName);
        } else if (typeMessageSwitch == 1) {
            value = PackageUtils.isNotificationMessageSwitchOn(getContext(), callBackPackageName);
        }
        DebugLogger.i(
            He269d5a8._se_v1("").intern(),
            callBackPackageName + (typeMessageSwitch == 0
                ? He269d5a8._se_v1("").intern()
                : He269d5a8._se_v1("").intern()) + value);
        return value;
    }

    /**
     * The order is fixed: an empty notification parameter returns false before any token is read,
     * then come the package-flag shortcut, the local token and finally the remote token.
     */
    protected final boolean handleMessage(MessageV3 message, String pushMethod) {
        String raw = MessageRule.getNotificationParam(message);
        if (TextUtils.isEmpty(raw)) {
            DebugLogger.i(
                He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return false;
        }
        String localToken = PackageUtils.getToken(getContext(), message.getPackageName());
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + localToken);
        // This can only succeed when the local token is empty, so it never overrides a stored
        // token that fails the rule.
        if (checkAndClearPackage(localToken, message, pushMethod)) {
            DebugLogger.i(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return true;
        }

        if (verifyToken(localToken, message, raw)) {
            DebugLogger.i(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return true;
        }

        // The network is reached only when the local token is empty or does not match the rule.
        String remoteToken = getTokenWithRetry();
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + remoteToken);
        if (verifyToken(remoteToken, message, raw)) {
            // Only a remote token that passes the rule is stored, so the next message for the
            // package can succeed at the local step without a fetch.
            PackageUtils.putToken(getContext(), message.getPackageName(), remoteToken);
            DebugLogger.i(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return true;
        }
        DebugLogger.e(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern());
        return false;
    }

    protected boolean shouldHandle(T message, String pushMethod) {
        return true;
    }

    /**
     * The argument is parsed as a JSON object and one string field is compared with this app's
     * package name. Malformed JSON or a missing field throws, which is caught and logged, giving
     * false.
     */
    protected boolean isTargetPackage(String callBackPackageName) {
        try {
            JSONObject jsonObject = new JSONObject(callBackPackageName);
            String packName = jsonObject.getString(He269d5a8._se_v1("").intern());
            if (getContext().getPackageName().equals(packName)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            DebugLogger.e(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
        }
        return false;
    }

    /**
     * Makes a single GET, casts the result to String, wraps it in a RuleItem and returns its
     * extra. A non-String result fails the cast, and nothing here catches it.
     */
    protected String fetchRemoteToken() {
        final ApiResponse response = HttpClient.get(He269d5a8._se_v1("").intern()).build().execute();
        final MessageRule.RuleItem ruleItem = new MessageRule.RuleItem((String) response.getResult());
        return ruleItem.getExtra();
    }

    /**
     * Returns an empty string unless the input is JSON holding a nested object with a non-empty
     * value under the key; parse failures are logged and also give an empty string, so the result
     * is never null.
     */
    public String parseMessageField(String message) {
        String key = He269d5a8._se_v1("").intern();
        String raw = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
            jsonObject = jsonObject.getJSONObject(He269d5a8._se_v1("").intern());
            if (jsonObject.has(key) && !TextUtils.isEmpty(jsonObject.getString(key))) {
                raw = jsonObject.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
        }
        return raw;
    }

    /**
     * On platforms where the small-icon check is false, the notification is cleared locally
     * instead of reported. Otherwise it is reported by key when one exists, else by id; a null
     * target does nothing.
     */
    protected void updateStatus(MessageV3 message) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showDefaultNotification(message);
            return;
        }
        final NotificationTarget model = NotificationTarget.from(message);
        if (model != null) {
            DebugLogger.e(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern() + model.getNotifyId() +
                    He269d5a8._se_v1("").intern() + model.getNotifyKey());
            if (!TextUtils.isEmpty(model.getNotifyKey())) {
                UploadClient.getInstance(getContext()).uploadByKey(message.getUploadDataPackageName(), model.getNotifyKey());
            } else {
                UploadClient.getInstance(getContext()).uploadByIds(message.getUploadDataPackageName(), new int[]{model.getNotifyId()});
            }
        }
    }

    protected void onPreHandle(T message) {

    }

    /**
     * The return value is notifyFallback, which is true for action types 0, 2, 3 and 4, whether or
     * not anything was displayed. A false result from shouldHandle returns before onPreHandle
     * runs.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (!matchesIntent(intent)) {
            return false;
        }

        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + getFlagName(getMessageType()));

        // Example: action 2 leaves both flags true, so it is shown if shouldShow agrees and
        // returns true; action 3 calls onCancel and returns true without showing; action 5 returns
        // false.
        boolean notifyFallback = false;
        boolean notifyPlatform = true;
        T msgIn = parseIntent(intent);
        if (!shouldHandle(msgIn, getPushMethod(intent))) {
            DebugLogger.e(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
            return false;
        }
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + msgIn);
        onPreHandle(msgIn);
        // 0 and 2 are handled and shown, 3 cancels, 4 dismisses, 1 and 5 are neither handled nor shown
        switch (getActionType(msgIn)) {
            case 0:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyFallback = true;
                break;
            case 1:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyPlatform = false;
                break;
            case 2:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyFallback = true;
                break;
            case 3:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyPlatform = false;
                notifyFallback = true;
                onCancel(msgIn);
                break;
            case 4:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyPlatform = false;
                notifyFallback = true;
                onDismiss(msgIn);
                break;
            case 5:
                DebugLogger.i(He269d5a8._se_v1("").intern(),
                    He269d5a8._se_v1("").intern());
                notifyPlatform = false;
                break;
            // Any value outside 0 to 5 behaves like 1 and 5: nothing is shown and false is
            // returned.
            default:
                notifyPlatform = false;
                break;
        }
        // shouldShow is called for every action type, including cancel and dismiss, which can
        // never be displayed, so overrides must accept those messages too.
        boolean needShow = shouldShow(msgIn);
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + needShow);
        // onPostHandle runs only after a notification is shown, so it is skipped for every message
        // that is not displayed.
        if (notifyFallback && notifyPlatform && needShow) {
            showNotification(msgIn, buildNotification(msgIn));
            onPostHandle(msgIn);
            DebugLogger.i(
                He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
        }
        return notifyFallback;
    }

    protected HandlerCallback getCallback() {
        return callback;
    }

    protected abstract T parseIntent(Intent intent);

    /**
     * Clears by tag when the notify key is non-empty, otherwise by id, in the upload-data package;
     * a null target does nothing.
     */
    protected void showDefaultNotification(MessageV3 message) {
        NotificationTarget model = NotificationTarget.from(message);
        if (model != null) {
            DebugLogger.i(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern() + model.getNotifyKey() +
                    He269d5a8._se_v1("").intern() + model.getNotifyId());
            if (!TextUtils.isEmpty(model.getNotifyKey())) {
                NotificationUtils.clearNotificationByTag(getContext(), message.getUploadDataPackageName(), model.getNotifyKey());
            } else {
                NotificationUtils.clearNotificationById(getContext(), message.getUploadDataPackageName(), model.getNotifyId());
            }
        }
    }

    protected void onPostHandle(T message) {

    }

    /**
     * The default 0 means that every message is handled and shown unless a subclass overrides
     * this.
     */
    protected int getActionType(T message) {
        return 0;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The Intent extra takes priority; a null Intent or an empty extra falls back to DeviceIds,
     * and that fallback is logged.
     */
    protected String getDeviceId(Intent intent) {
        String deviceId = null;
        if (intent != null) {
            deviceId = intent.getStringExtra(He269d5a8._se_v1("").intern());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIds.getDeviceId(getContext());
            DebugLogger.e(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern() + deviceId);
        }
        return deviceId;
    }

    /**
     * Unlike getDeviceId, this throws on a null Intent, and it returns null when the extra is
     * absent.
     */
    protected String getTaskId(Intent intent) {
        return intent.getStringExtra(He269d5a8._se_v1("").intern());
    }

    protected void onCancel(T message) {

    }

    /**
     * Throws on a null Intent and returns null when the extra is absent.
     */
    protected String getSeqId(Intent intent) {
        return intent.getStringExtra(He269d5a8._se_v1("").intern());
    }

    protected void onDismiss(T message) {

    }

    /**
     * A missing or empty extra falls back to this app's own package name, so the result is never
     * empty.
     */
    protected String getPackageNameFromIntent(Intent i) {
        String callerPkgName = i.getStringExtra(He269d5a8._se_v1("").intern());
        if (TextUtils.isEmpty(callerPkgName)) {
            callerPkgName = getContext().getPackageName();
        }
        return callerPkgName;
    }

    protected boolean shouldShow(T message) {
        return true;
    }

    /**
     * A missing timestamp becomes the current time in whole seconds, for example 12345678 ms gives
     * "12345".
     */
    protected String getPushTimestamp(Intent intent) {
        String id = intent.getStringExtra(He269d5a8._se_v1("").intern());
        DebugLogger.i(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern() + id);
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(System.currentTimeMillis() / 1000);
        }
        return id;
    }

    /**
     * Returns false when the extra is absent.
     */
    protected boolean getBooleanFlag(Intent intent) {
        boolean value = intent.getBooleanExtra(He269d5a8._se_v1("").intern(), false);
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + value);
        return value;
    }

    /**
     * Returns 0 when the extra is absent; the stored value is returned without any unit
     * conversion.
     */
    protected long getDelayedReportMillis(Intent intent) {
        long startTime = intent.getLongExtra(He269d5a8._se_v1("").intern(), 0);
        DebugLogger.i(He269d5a8._se_v1("").intern(),
            He269d5a8._se_v1("").intern() + startTime);
        return startTime;
    }

    /**
     * May return null; the comparison in checkAndClearPackage calls equals on the constant, so a
     * null push method simply fails that check.
     */
    protected String getPushMethod(Intent intent) {
        return intent.getStringExtra(He269d5a8._se_v1("").intern());
    }

}
