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
        String timestampKey = StringDecoder._se_v1("").intern();
        String feedbackActionKey = StringDecoder._se_v1("").intern();
        String messageidKey = StringDecoder._se_v1("").intern();
        String taskidKey = StringDecoder._se_v1("").intern();
        String appidKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (msg.has(actionKey) && msg.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                // All five reads must succeed. A missing field or a non-numeric timestamp throws,
                // and the exception is swallowed, so nothing is dispatched or broadcast.
                String appid = msg.getString(appidKey);
                String taskid = msg.getString(taskidKey);
                String messageid = msg.getString(messageidKey);
                String action = msg.getString(feedbackActionKey);
                long timestamp = msg.getLong(timestampKey);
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

                // A null PushConfig.appId or a different app id skips the local dispatch but not
                // the broadcast below.
                if (PushConfig.appId != null && PushConfig.appId.equals(appid)) {
                    Bundle extras = new Bundle();
                    // The action key is reused as a bundle key. It holds code 10010 here, while
                    // 10006 goes into the message and onto the broadcast bundle.
                    extras.putInt(actionKey, 10010);
                    extras.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(taskid, messageid, action, timestamp, 10006));
                    ResultDispatcher.getInstance().dispatchBundle(extras);
                }

                Intent feedback = ResultDispatcher.createIntent();
                Bundle bundle = new Bundle();
                // The broadcast bundle copies every field under the same keys it was read from, so
                // receivers can read it like the incoming message.
                bundle.putInt(actionKey, 10006);
                bundle.putString(appidKey, appid);
                bundle.putString(taskidKey, taskid);
                bundle.putString(messageidKey, messageid);
                bundle.putString(feedbackActionKey, action);
                bundle.putLong(timestampKey, timestamp);
                feedback.putExtras(bundle);
                // Sent through the shared PushConfig.context, after the optional local dispatch
                // above.
                PushConfig.context.sendBroadcast(feedback);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
