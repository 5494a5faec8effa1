/*
 * Handles a notification click command: it turns the command's notification item into a
 * UPSNotificationMessage and acts only when the command's request id equals this app's package
 * name. In that case it cancels the notification, sends a MapCommand with id 1030 carrying the
 * message id and package name, then acts on the message's skip type. Type 1 opens the app through
 * LaunchAppTask, type 2 starts an Intent built from a URI, type 3 only notifies, and type 4 starts
 * an intent URI limited to this app's exported activities. The callback is dispatched after every
 * handled type except a rejected type 4 intent; unknown types are only logged.
 */
package com.vivo.push.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.NotificationMessageCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.NotificationMessageBuilder;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class NotifySkipHandler extends BaseNotifyTask {
    NotifySkipHandler(PushCommand command) {
        super(command);
    }

    /**
     * Hands the callback to PushExecutor as a NotificationCallbackTask bound to this handler.
     */
    private void dispatchCallback(UPSNotificationMessage message) {
        PushExecutor.execute(new NotificationCallbackTask(this, message));
    }

    /**
     * Copies each map entry into intent extras, skipping null entries and null keys while allowing
     * null values; a null map leaves the intent as is, and the same intent is returned.
     */
    static Intent addParamsToIntent(Intent intent, Map<String, String> map) {
        if (map != null) {
            if (map.entrySet() != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (!(entry == null || entry.getKey() == null)) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return intent;
    }

    @Override
    protected final void handleCommand(PushCommand pushCommand) {
        // The cast means any command other than a NotificationMessageCommand throws
        // ClassCastException here.
        NotificationMessageCommand messageCommand = (NotificationMessageCommand) pushCommand;
        InsideNotificationItem notificationItem = messageCommand.getNotificationItem();
        String tag = StringDecoder.decode("").intern();
        if (notificationItem == null) {
            PushLogger.d(tag, StringDecoder.decode("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationMessageBuilder.build(notificationItem);
        String requestId = messageCommand.getRequestId();
        // Commands whose request id is not this package fall through to the final log with no
        // action.
        boolean isSelf = this.context.getPackageName().equals(requestId);
        if (isSelf) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (isSelf) {
            MapCommand mapCommand = new MapCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            hashMap.put(StringDecoder.decode("").intern(), String.valueOf(messageCommand.getMsgId()));
            hashMap.put(StringDecoder.decode("").intern(), this.context.getPackageName());
            // Client info is added only when non-empty, so the extras hold three or four entries.
            String clientInfo = ClientInfoUtils.getClientInfo(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(clientInfo)) {
                hashMap.put(StringDecoder.decode("").intern(), clientInfo);
            }
            mapCommand.setExtras(hashMap);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            PushLogger.d(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message.getSkipType()).append(StringDecoder.decode("").intern()).toString());
            switch (message.getSkipType()) {
                case 1:
                    Context context = this.context;
                    Map<String, String> params = message.getParams();
                    // LaunchAppTask runs on its own thread, and the callback is dispatched without
                    // waiting for it to start an activity.
                    new Thread(new LaunchAppTask(this, context, params)).start();
                    dispatchCallback(message);
                    return;
                case 2: {
                    String skipContent = message.getSkipContent();
                    String errorMessage;
                    // Only content starting with one of two prefixes is opened; anything else is
                    // logged, but the callback still fires, as it also does when startActivity
                    // throws.
                    if (skipContent.startsWith(StringDecoder.decode("").intern()) || skipContent.startsWith(StringDecoder.decode("").intern())) {
                        Uri parse = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder.decode("").intern(), parse);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addParamsToIntent(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                            dispatchCallback(message);
                            return;
                        } catch (Exception e) {
                            errorMessage = StringDecoder.decode("").intern().concat(String.valueOf(parse));
                        }
                    } else {
                        errorMessage = StringDecoder.decode("").intern();
                    }
                    PushLogger.e(tag, errorMessage);
                    dispatchCallback(message);
                    return;
                }
                case 3:
                    dispatchCallback(message);
                    return;
                case 4: {
                    String skipContent = message.getSkipContent();
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so skipContent is parsed as an
                        // intent URI; a parse failure lands in the catch below.
                        Intent parseUri = Intent.parseUri(skipContent, 1);
                        String packageName = parseUri.getPackage();
                        boolean isEmpty = TextUtils.isEmpty(packageName);
                        String separator = StringDecoder.decode("").intern();
                        // Only intents aimed at this app itself may be started
                        if (!isEmpty && !this.context.getPackageName().equals(packageName)) {
                            PushLogger.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).append(separator).append(parseUri.getPackage()).toString());
                            return;
                        }
                        String componentPackage;
                        if (parseUri.getComponent() == null) {
                            componentPackage = null;
                        } else {
                            componentPackage = parseUri.getComponent().getPackageName();
                        }
                        // An explicit component naming another package is refused even when the
                        // package field is empty.
                        if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                            PushLogger.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).append(separator).append(componentPackage).toString());
                            return;
                        }
                        // Clearing the selector and pinning the package keep resolution inside
                        // this app whatever the URI asked for; 335544320 adds
                        // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP.
                        parseUri.setSelector(null);
                        parseUri.setPackage(this.context.getPackageName());
                        parseUri.addFlags(335544320);
                        addParamsToIntent(parseUri, message.getParams());
                        // 65536 is MATCH_DEFAULT_ONLY; a resolved but unexported activity is
                        // refused, while no match at all still goes on to startActivity, whose
                        // failure is caught below.
                        ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), 65536);
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            PushLogger.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(resolveActivityInfo.toString()).toString());
                            return;
                        }
                        this.context.startActivity(parseUri);
                    } catch (Exception e) {
                        // Parse or start failures are logged and then fall through to the
                        // callback, unlike the rejections above, which return without it.
                        PushLogger.e(tag, StringDecoder.decode("").intern().concat(String.valueOf(skipContent)), e);
                    }
                    dispatchCallback(message);
                    return;
                }
                default:
                    // Unknown skip types are logged and return without a callback.
                    PushLogger.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message.getSkipType()).toString());
                    return;
            }
        }
        PushLogger.e(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message).append(StringDecoder.decode("").intern()).append(isSelf).toString());
    }
}
