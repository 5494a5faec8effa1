package com.igexin.push.core.handler.broadcast;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.config.PushConfigKeys;
import com.igexin.push.core.ResultDispatcher;

import org.json.JSONObject;

public final class BindAliasAction extends BroadcastAction {
    private static final String LOG_PREFIX =
            PushConfigKeys.LOG_PREFIX + StringDecoder._se_v1("").intern();

    @Override
    public final boolean handle(Object sender, JSONObject msg) {
        String actionKey = StringDecoder._se_v1("").intern();
        PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + msg);
        try {
            // Messages with another action, or none, are ignored. Errors from missing fields are
            // logged, and handle reports true in all cases.
            if (msg.has(actionKey) && msg.getString(actionKey).equals(StringDecoder._se_v1("").intern()))
                ResultDispatcher.getInstance().bindAlias(msg.getString(StringDecoder._se_v1("").intern()),
                        msg.getString(StringDecoder._se_v1("").intern()));
        } catch (Exception e) {
            PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + e.toString());
        }
        return true;
    }
}
