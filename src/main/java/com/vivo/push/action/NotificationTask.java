/*
 * Handles an incoming notification command through a fixed chain of gates, each of which stops the
 * work on failure. A failed package check sends MapCommand 2101 without any acknowledgment. After
 * that, a TextCommand holding the sequence is sent, and then a disabled push setting sends 1020
 * and a failed signature check sends 1021. A command that passes every gate has its notification
 * item handed to NotificationShowRunnable on the notification executor, and a missing item is
 * reported as message event 1027.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.TextCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.EventReporter;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;

/**
 * 通知栏消息命令
 */
public final class NotificationTask extends BaseNotifyTask {

    /**
     * Storage of the command and context is left to BaseNotifyTask.
     */
    NotificationTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void handleCommand(PushCommand cmd) {
        String stag = StringDecoder._se_v1("")
                .intern();
        // A null command is only logged; no acknowledgment or event is sent.
        if (cmd == null) {
            PushLogger.error(stag, "");
            return;
        }
        // isCleak is read before any gate but used only after the acknowledgment; false means push
        // is disabled.
        boolean isCleak = ClientConfigManagerImpl.getInstance(context).isEnablePush();
        // The cast assumes the command is a NotificationItemCommand; any other type throws
        // ClassCastException here.
        NotificationItemCommand notificationItemCommand = (NotificationItemCommand) cmd;
        //校验包名
        boolean isPackageValid = PackageUtils.checkPackage(context, context.getPackageName());
        String appIdKey = StringDecoder._se_v1("").intern();
        String sequenceKey = StringDecoder._se_v1("").intern();
        // Because this gate comes before the acknowledgment, a package failure sends only the 2101
        // event and never the TextCommand.
        if (!isPackageValid) {
            //上报事件
            MapCommand mapCommand = new MapCommand(2101L);
            HashMap<String, String> map = new HashMap<>();
            map.put(sequenceKey, String.valueOf(notificationItemCommand.getSequence()));
            String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                map.put(appIdKey, appId);
            }
            mapCommand.setExtras(map);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            return;
        }
        //回复消息
        TextCommand textCommand = new TextCommand(String.valueOf(notificationItemCommand.getSequence()));
        PushCoreManager.getInstance().sendCommand(textCommand);
        PushLogger.debug(stag, new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(isCleak).toString());
        if (!isCleak) {
            //上报服务器推送已关闭
            MapCommand mapCommand = new MapCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(sequenceKey, String.valueOf(notificationItemCommand.getSequence()));
            String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapCommand.setExtras(hashMap);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            return;
        }
        //校验签名
        if (PushCoreManager.getInstance().needVerifySignature() && !verifySignature(ClientInfoUtils.getPublicKey(context), notificationItemCommand.getNotificationJson(), notificationItemCommand.getKey())) {
            //上报服务器校验失败
            MapCommand mapCommand = new MapCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(sequenceKey, String.valueOf(notificationItemCommand.getSequence()));
            String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapCommand.setExtras(hashMap);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            return;
        }
        //获取数据
        InsideNotificationItem item = notificationItemCommand.getNotificationItem();
        if (item != null) {
            int targetType = item.getTargetType();
            String targetContent = item.getTragetContent();
            PushLogger.debug(stag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(targetContent).toString());
            // The runnable keeps this task as its source of context and callback and does its work
            // off the current thread.
            PushExecutor.runNotificationTask(new NotificationShowRunnable(this, item, notificationItemCommand));
        } else {
            PushLogger.error(stag, StringDecoder._se_v1("").intern());
            PushLogger.printError(context, new StringBuilder(StringDecoder._se_v1("").intern()).append(notificationItemCommand.getSequence()).toString());
            // Unlike the other gates, this path reports through EventReporter rather than through
            // a MapCommand.
            EventReporter.reportMessageEvent(context, notificationItemCommand.getSequence(), 1027L);
        }
    }

    /**
     * 图片加载回调
     */
    public interface NotificationCallback {
        /**
         * NotificationStatsCallback implements this: onLoaded reports event 6 when the push
         * version allows, and onFailed reports event 2122.
         */
        void onLoaded();

        /**
         * 失败的回调
         */
        void onFailed();
    }
}
