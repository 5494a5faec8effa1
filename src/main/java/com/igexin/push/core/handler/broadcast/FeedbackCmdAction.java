package com.igexin.push.core.handler.broadcast;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ResultDispatcher;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackCmdAction extends BroadcastAction {
    @Override
    public final boolean handle(Object sender, JSONObject msg) {
        String k0 = StringDecoder._se_v1("").intern();
        String k1 = StringDecoder._se_v1("").intern();
        String k2 = StringDecoder._se_v1("").intern();
        String k3 = StringDecoder._se_v1("").intern();
        String k4 = StringDecoder._se_v1("").intern();
        String k5 = StringDecoder._se_v1("").intern();
        try {
            if (msg.has(k5) && msg.getString(k5).equals(StringDecoder._se_v1("").intern())) {
                String appid = msg.getString(k4);
                String taskid = msg.getString(k3);
                String messageid = msg.getString(k2);
                String action = msg.getString(k1);
                long timestamp = msg.getLong(k0);
                PushLog.log(
                        new StringBuilder(
                                StringDecoder._se_v1("")
                                        .intern())
                                .append(appid)
                                .append(StringDecoder._se_v1("")
                                        .intern())
                                .append(taskid)
                                .append(StringDecoder._se_v1("")
                                        .intern())
                                .append(messageid)
                                .toString());

                if (PushConfig.appId != null && PushConfig.appId.equals(appid)) {
                    Bundle extras = new Bundle();
                    extras.putInt(k5, 10010);
                    extras.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(taskid, messageid, action, timestamp, 10006));
                    ResultDispatcher.getInstance().dispatchBundle(extras);
                }

                Intent feedback = ResultDispatcher.createIntent();
                Bundle bundle = new Bundle();
                bundle.putInt(k5, 10006);
                bundle.putString(k4, appid);
                bundle.putString(k3, taskid);
                bundle.putString(k2, messageid);
                bundle.putString(k1, action);
                bundle.putLong(k0, timestamp);
                feedback.putExtras(bundle);
                PushConfig.context.sendBroadcast(feedback);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
