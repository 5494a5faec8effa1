/*
 * Delivers push commands to another app's package, either through a PushChannel or as an explicit
 * Intent. startPushService sends only when the target is a push service package or has a broadcast
 * receiver for the chosen action, and attaches encrypted payload extras. sendToPackage tries the
 * channel with a PushMessage bundle first and builds an intent only if that is skipped or fails.
 * Both public methods give the command the caller's own package name when it has none, send
 * through startServiceOrBroadcast, and log failures instead of throwing them.
 */
package com.vivo.push.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushChannel;
import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.crypto.SessionCipherHolder;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.CryptoUtils;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;

import java.util.List;

public final class PushLauncher {

    /**
     * Throws only for a null context; a failing startService is logged and replaced by a
     * broadcast, so callers see no exception from delivery itself.
     */
    private static void startServiceOrBroadcast(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            PushLogger.logError(tag, (StringDecoder._se_v1("").intern()));
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLogger.logException(tag, (StringDecoder._se_v1("").intern()), e);
            // Fall back to a broadcast when the service cannot be started.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void startPushService(Context context, PushCommand pushCommand, String packageName) {
        String payload = StringDecoder._se_v1("").intern();
        String errorMessage = StringDecoder._se_v1("").intern();
        try {
            // The package check runs before the empty-name check below, so it also receives empty
            // or null names.
            boolean isPushService = PackageUtils.isPushServicePackage(context, packageName);
            String action = isPushService ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(packageName)) {
                PushLogger.logToContext(context, errorMessage);
                throw new Exception(errorMessage);
            } else if (isPushService || hasBroadcastReceiver(context, action, packageName)) {
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                String serviceClassName = StringDecoder._se_v1("").intern();
                String className = StringDecoder._se_v1("").intern();
                // Push service packages get the service class; all others get the alternative
                // class name.
                if (isPushService) {
                    className = serviceClassName;
                }
                intent.setClassName(packageName, className);
                // The same payload goes out encrypted by CryptoUtils here and, on API 18 and
                // above, also by the session cipher.
                intent.putExtra(StringDecoder._se_v1("").intern(), CryptoUtils.getInstance(context).encrypt(payload));
                // The command adds its own extras after the encrypted payload, so it can overwrite
                // an extra with the same key.
                pushCommand.fillServiceIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 18) {
                    intent.putExtra(StringDecoder._se_v1("").intern(), SessionCipherHolder.getInstance(context).getCipher().encrypt(payload));
                    // The session cipher key travels encoded alongside the data it encrypted.
                    intent.putExtra(StringDecoder._se_v1("").intern(), CodecUtils.encode(SessionCipherHolder.getInstance(context).getCipher().getKey()));
                }
                startServiceOrBroadcast(context, intent);
            }
        } catch (Exception e) {
            PushLogger.logException(StringDecoder._se_v1("").intern(), (StringDecoder._se_v1("").intern()), e);
        }
    }

    public static void sendToPackage(Context context, String packageName, PushCommand pushCommand) {
        boolean serviceTarget = pushCommand.isServiceTarget();
        // Service targets and other targets use channels created with different names.
        PushChannel channel = PushChannel.create(context, serviceTarget ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean available = channel.isAvailable();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        // Try the push channel first; fall back to an intent if it is unavailable or fails.
        if (available) {
            String ownPackage = context.getPackageName();
            String servicePackage = StringDecoder._se_v1("").intern();
            // The channel is skipped when the caller's own package equals the named service
            // package, and the intent path is used instead.
            boolean isServiceApp = servicePackage.equals(ownPackage);
            if (!isServiceApp) {
                PushMessage pushMessage = new PushMessage(pushCommand.getPackageName(), packageName, new Bundle());
                pushCommand.fillMessage(pushMessage);
                // Only a successful channel send returns early; a failure is logged and falls
                // through to the intent.
                if (channel.send(pushMessage.getBundle())) {
                    return;
                }
                String failureMessage = (StringDecoder._se_v1("").intern());
                PushLogger.logMessage(tag, failureMessage);
                PushLogger.logToContext(context, failureMessage);
            }
        }
        String action = StringDecoder._se_v1("").intern();
        // This fallback intent carries only what fillIntent adds, without the flags and encrypted
        // extras used by startPushService.
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        String serviceClassName = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        if (serviceTarget) {
            className = serviceClassName;
        }
        intent.setClassName(packageName, className);
        pushCommand.fillIntent(intent);
        try {
            startServiceOrBroadcast(context, intent);
        } catch (Exception e) {
            PushLogger.logException(tag, (StringDecoder._se_v1("").intern()), e);
        }
    }

    private static boolean hasBroadcastReceiver(Context context, String action, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            // The returned list decides the result: null or empty means no receiver, so the caller
            // sends nothing.
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers == null || receivers.size() <= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append((StringDecoder._se_v1("").intern()));
                sb.append(action);
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(packageName);
                PushLogger.logMessage(tag, sb.toString());
                return false;
            }
            return true;
        } catch (Exception e) {
            PushLogger.logMessage(tag, (StringDecoder._se_v1("").intern()));
            return false;
        }
    }
}
