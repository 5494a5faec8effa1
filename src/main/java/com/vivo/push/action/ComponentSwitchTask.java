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
import com.vivo.push.command.PagedCommand;
import com.vivo.push.sdk.ConfigManager;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;

import java.util.List;

/**
 * Switches the enabled state of the app's push service and receiver components
 * as requested by the command.
 */
final class ComponentSwitchTask extends PushTask {
    ComponentSwitchTask(PushCommand paramPushCommand) {
        super(paramPushCommand);
    }

    public static boolean enableService(Context paramContext) {
        String str1 = StringDecoder.decode("").intern();
        Intent intent = new Intent(str1);
        intent.setPackage(paramContext.getPackageName());
        List localList = paramContext.getPackageManager().queryIntentServices(intent, 576);
        String str2 = StringDecoder.decode("").intern();
        if ((localList != null) && (localList.size() > 0)) {
            PackageManager localPackageManager = paramContext.getPackageManager();
            String str3 = ((ResolveInfo) localList.get(0)).serviceInfo.name;
            ComponentName localComponentName = new ComponentName(paramContext, str3);
            if (localPackageManager.getComponentEnabledSetting(localComponentName) != 1) {
                localPackageManager.setComponentEnabledSetting(localComponentName, 1, 1);
                PushLogger.debug(str2, StringDecoder.decode("").intern());
                return true;
            }
            PushLogger.debug(str2, StringDecoder.decode("").intern());
            return false;
        }
        PushLogger.error(str2, StringDecoder.decode("").intern());
        return false;
    }

    public static boolean disableService(Context paramContext) {
        String str1 = StringDecoder.decode("").intern();
        Intent intent = new Intent(str1);
        intent.setPackage(paramContext.getPackageName());
        List localList = paramContext.getPackageManager().queryIntentServices(intent, 576);
        String str2 = StringDecoder.decode("").intern();
        if ((localList != null) && (localList.size() > 0)) {
            PackageManager localPackageManager = paramContext.getPackageManager();
            String str3 = ((ResolveInfo) localList.get(0)).serviceInfo.name;
            ComponentName localComponentName = new ComponentName(paramContext, str3);
            if (localPackageManager.getComponentEnabledSetting(localComponentName) != 2) {
                localPackageManager.setComponentEnabledSetting(localComponentName, 2, 1);
                PushLogger.debug(str2, StringDecoder.decode("").intern());
                return true;
            }
            PushLogger.debug(str2, StringDecoder.decode("").intern());
            return false;
        }
        PushLogger.error(str2, StringDecoder.decode("").intern());
        return false;
    }

    // Looks up receivers for the first action and falls back to a second action when none match.
    private static List<ResolveInfo> queryReceivers(Context paramContext) {
        String str = StringDecoder.decode("").intern();
        Intent intent1 = new Intent(str);
        String packageName1 = paramContext.getPackageName();
        intent1.setPackage(packageName1);
        List<ResolveInfo> localObject = null;
        try {
            localObject = paramContext.getPackageManager().queryBroadcastReceivers(intent1, 576);
        } catch (Exception localException1) {
        }
        if (localObject == null || localObject.size() <= 0) {
            String action = StringDecoder.decode("").intern();
            Intent intent2 = new Intent(action);
            String packageName2 = paramContext.getPackageName();
            intent2.setPackage(packageName2);
            try {
                localObject = paramContext.getPackageManager().queryBroadcastReceivers(intent2, 576);
            } catch (Exception localException2) {
            }
        }
        return localObject;
    }

    @Override
    protected final void execute(PushCommand paramPushCommand) {
        String str1 = PackageUtils.getPushServicePackage(this.context);
        String str2 = this.context.getPackageName();
        if (str2.equals(str1)) {
            return;
        }
        PagedCommand pagedCommand = (PagedCommand) paramPushCommand;
        int i = pagedCommand.getOffset();
        int j = pagedCommand.getLimit();
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(i)
                .append(StringDecoder.decode("").intern()).append(j).toString();
        String tag = StringDecoder.decode("").intern();
        PushLogger.debug(tag, message);
        String defaultStateMessage = StringDecoder.decode("").intern();
        if (i == 2) {
            disableService(this.context);
        } else if (i == 1) {
            enableService(this.context);
        } else if (i == 0) {
            Context localContext = this.context;
            Intent serviceIntent = new Intent(StringDecoder.decode("").intern());
            serviceIntent.setPackage(localContext.getPackageName());
            List<ResolveInfo> serviceList = localContext.getPackageManager().queryIntentServices(serviceIntent, 576);
            if (serviceList != null && serviceList.size() > 0) {
                PackageManager localPackageManager = localContext.getPackageManager();
                ComponentName localComponentName = new ComponentName(localContext, serviceList.get(0).serviceInfo.name);
                if (localPackageManager.getComponentEnabledSetting(localComponentName) != 0) {
                    localPackageManager.setComponentEnabledSetting(localComponentName, 0, 1);
                    PushLogger.debug(tag, StringDecoder.decode("").intern());
                } else {
                    PushLogger.debug(tag, defaultStateMessage);
                }
            } else {
                PushLogger.error(tag, StringDecoder.decode("").intern());
            }
        }
        if (j == 2) {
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
            ConfigManager.getInstance().reset();
            return;
        }
        if (j == 1) {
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
        if (j == 0) {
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
