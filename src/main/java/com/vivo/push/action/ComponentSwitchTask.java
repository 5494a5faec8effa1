/*
 * Applies the component states carried by a ComponentStateCommand to the app's own push service
 * and push receiver through PackageManager. execute does nothing when the app is itself the push
 * service package. Otherwise it sets the service from serviceState, then the receiver from
 * receiverState, using PackageManager's states: 0 default, 1 enabled, 2 disabled. Any other value,
 * such as the command's default of -1, leaves that component as it is. Components are found by
 * intent queries limited to the app's package, only the first match is changed, and each change
 * passes flag 1 so the app process is not killed.
 */
package com.vivo.push.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.command.ComponentStateCommand;
import com.vivo.push.sdk.ConfigManager;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;

import java.util.List;

/**
 * Switches the enabled state of the app's push service and receiver components
 * as requested by the command.
 */
final class ComponentSwitchTask extends PushTask {
    ComponentSwitchTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Enables the first service in this package that answers the action. Returns true only when it
     * changed the setting, and false when the service was already enabled or nothing matched, so a
     * repeat call returns false.
     */
    public static boolean enableService(Context context) {
        String action = StringDecoder.decode("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        List services = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        // A null or empty query result is logged as an error and yields false.
        if ((services != null) && (services.size() > 0)) {
            PackageManager packageManager = context.getPackageManager();
            // Only the first resolved service is used, even if several in the package answer the
            // action.
            String serviceName = ((ResolveInfo) services.get(0)).serviceInfo.name;
            ComponentName component = new ComponentName(context, serviceName);
            if (packageManager.getComponentEnabledSetting(component) != 1) {
                packageManager.setComponentEnabledSetting(component, 1, 1);
                PushLogger.debug(tag, StringDecoder.decode("").intern());
                return true;
            }
            PushLogger.debug(tag, StringDecoder.decode("").intern());
            return false;
        }
        PushLogger.error(tag, StringDecoder.decode("").intern());
        return false;
    }

    /**
     * Mirror of enableService for state 2: returns true only when it switched the service to
     * disabled.
     */
    public static boolean disableService(Context context) {
        String action = StringDecoder.decode("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        List services = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        if ((services != null) && (services.size() > 0)) {
            PackageManager packageManager = context.getPackageManager();
            String serviceName = ((ResolveInfo) services.get(0)).serviceInfo.name;
            ComponentName component = new ComponentName(context, serviceName);
            if (packageManager.getComponentEnabledSetting(component) != 2) {
                packageManager.setComponentEnabledSetting(component, 2, 1);
                PushLogger.debug(tag, StringDecoder.decode("").intern());
                return true;
            }
            PushLogger.debug(tag, StringDecoder.decode("").intern());
            return false;
        }
        PushLogger.error(tag, StringDecoder.decode("").intern());
        return false;
    }

    // Looks up receivers for the first action and falls back to a second action when none match.
    private static List<ResolveInfo> queryReceivers(Context context) {
        String action = StringDecoder.decode("").intern();
        Intent intent = new Intent(action);
        String packageName = context.getPackageName();
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = null;
        // A failing query is swallowed and leaves receivers null, so the fallback action is tried.
        // The result can still be null or empty, and callers check both.
        try {
            receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
        }
        if (receivers == null || receivers.size() <= 0) {
            String fallbackAction = StringDecoder.decode("").intern();
            Intent fallbackIntent = new Intent(fallbackAction);
            String fallbackPackageName = context.getPackageName();
            fallbackIntent.setPackage(fallbackPackageName);
            try {
                receivers = context.getPackageManager().queryBroadcastReceivers(fallbackIntent, 576);
            } catch (Exception e) {
            }
        }
        return receivers;
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        String pushServicePackage = PackageUtils.getPushServicePackage(this.context);
        String packageName = this.context.getPackageName();
        // When this app is the push service package, its components are left untouched.
        if (packageName.equals(pushServicePackage)) {
            return;
        }
        // A command of any other type throws ClassCastException here.
        ComponentStateCommand stateCommand = (ComponentStateCommand) pushCommand;
        int serviceState = stateCommand.getServiceState();
        int receiverState = stateCommand.getReceiverState();
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(serviceState)
                .append(StringDecoder.decode("").intern()).append(receiverState).toString();
        String tag = StringDecoder.decode("").intern();
        PushLogger.debug(tag, message);
        // Shared message, logged when the service or the receiver is already in its default state.
        String defaultStateMessage = StringDecoder.decode("").intern();
        // The helpers' return values are not used; the outcome is only logged.
        if (serviceState == 2) {
            disableService(this.context);
        } else if (serviceState == 1) {
            enableService(this.context);
        } else if (serviceState == 0) {
            // State 0 is handled inline with the same lookup the helpers use, and it puts the
            // service back to its manifest default.
            Context context = this.context;
            Intent serviceIntent = new Intent(StringDecoder.decode("").intern());
            serviceIntent.setPackage(context.getPackageName());
            List<ResolveInfo> serviceList = context.getPackageManager().queryIntentServices(serviceIntent, 576);
            if (serviceList != null && serviceList.size() > 0) {
                PackageManager packageManager = context.getPackageManager();
                ComponentName component = new ComponentName(context, serviceList.get(0).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(component) != 0) {
                    packageManager.setComponentEnabledSetting(component, 0, 1);
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                } else {
                    PushLogger.debug(tag, defaultStateMessage);
                }
            } else {
                PushLogger.error(tag, StringDecoder.decode("").intern());
            }
        }
        // For each receiver state, receivers are looked up through queryReceivers and only the
        // first match is changed. A blank receiver name is logged and nothing is changed.
        if (receiverState == 2) {
            Context context = this.context;
            List<ResolveInfo> resolveInfoList = queryReceivers(context);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                String receiverName = resolveInfoList.get(0).activityInfo.name;
                String result;
                if (TextUtils.isEmpty(receiverName)) {
                    result = StringDecoder.decode("").intern();
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName receiverComponent = new ComponentName(context, receiverName);
                    if (packageManager.getComponentEnabledSetting(receiverComponent) != 2) {
                        packageManager.setComponentEnabledSetting(receiverComponent, 2, 1);
                        result = StringDecoder.decode("").intern();
                    } else {
                        result = StringDecoder.decode("").intern();
                    }
                }
                PushLogger.debug(tag, result);
            } else {
                PushLogger.error(tag, StringDecoder.decode("").intern());
            }
            // Only the disable branch resets ConfigManager, and it does so whether or not a
            // receiver was found or changed.
            ConfigManager.getInstance().reset();
            return;
        }
        // Every path in this branch returns right after logging, so nothing runs after an enable.
        if (receiverState == 1) {
            Context context = this.context;
            List<ResolveInfo> resolveInfoList = queryReceivers(context);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                String receiverName = resolveInfoList.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName receiverComponent = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(receiverComponent) != 1) {
                    packageManager.setComponentEnabledSetting(receiverComponent, 1, 1);
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                    return;
                }
                PushLogger.debug(tag, StringDecoder.decode("").intern());
                return;
            }
            PushLogger.error(tag, StringDecoder.decode("").intern());
            return;
        }
        // Puts the receiver back to its manifest default; as in the enable branch, ConfigManager
        // is not reset.
        if (receiverState == 0) {
            Context context = this.context;
            List<ResolveInfo> resolveInfoList = queryReceivers(context);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                String receiverName = resolveInfoList.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName receiverComponent = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(receiverComponent) != 0) {
                    packageManager.setComponentEnabledSetting(receiverComponent, 0, 1);
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                    return;
                }
                PushLogger.debug(tag, defaultStateMessage);
            } else {
                PushLogger.error(tag, StringDecoder.decode("").intern());
            }
        }
    }
}
