/*
 * Handles an incoming pass-through message command. It acknowledges the sequence with a
 * TextCommand before any check, and then applies the push-enabled gate (event 1020) and the
 * optional signature gate (event 1021). A message that passes both is handed to
 * PassThroughRunnable through PushExecutor.runTask, and a missing message is only logged. Unlike
 * NotificationTask, it has no null check and no package check.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.TextCommand;
import com.vivo.push.command.TransparentMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

/**
 * 透传消息命令
 */
final class PassThroughTask extends BaseNotifyTask {

    PassThroughTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void handleCommand(PushCommand cmd) {
        // The cast assumes the command is a TransparentMessageCommand; any other type throws
        // ClassCastException.
        TransparentMessageCommand transparentMessageCommand = (TransparentMessageCommand) cmd;
        //回复服务端
        TextCommand textCommand = new TextCommand(String.valueOf(transparentMessageCommand.getSequence()));
        PushCoreManager.getInstance().sendCommand(textCommand);
        //判断是否关闭
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(context).isEnablePush();
        String appIdKey = StringDecoder._se_v1("").intern();
        String sequenceKey = StringDecoder._se_v1("").intern();
        String stag = StringDecoder._se_v1("")
                .intern();
        // With push disabled, the command is logged and event 1020 is sent with the sequence and
        // the optional app id.
        if (!isEnablePush) {
            PushLogger.debug(stag, new StringBuilder(StringDecoder._se_v1("").intern()).append(cmd).append(StringDecoder._se_v1("").intern()).toString());
            MapCommand mapCommand = new MapCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(sequenceKey, String.valueOf(transparentMessageCommand.getSequence()));
            String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapCommand.setExtras(hashMap);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            //校验签名
        } else if (PushCoreManager.getInstance().needVerifySignature() && !verifySignature(ClientInfoUtils.getPublicKey(context), transparentMessageCommand.getContentJson(), transparentMessageCommand.getKey())) {
            //上报服务器校验失败
            MapCommand mapCommand = new MapCommand(1021L);
            HashMap<String, String> map = new HashMap<>();
            map.put(sequenceKey, String.valueOf(transparentMessageCommand.getSequence()));
            String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                map.put(appIdKey, appId);
            }
            mapCommand.setExtras(map);
            PushCoreManager.getInstance().sendCommand(mapCommand);
        } else {
            UnvarnishedMessage message = transparentMessageCommand.getMessage();
            // A null message ends the work with an error log; no event is sent.
            if (message != null) {
                int targetType = message.getTargetType();
                String targetContent = message.getTragetContent();
                PushLogger.debug(stag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(targetContent).toString());
                // This runs on the general executor, unlike notifications, which use
                // runNotificationTask.
                PushExecutor.runTask(new PassThroughRunnable(this, message));
            } else {
                PushLogger.error(stag, "");
            }
        }
    }
}
