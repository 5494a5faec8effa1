package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command.RetryCommand;
import com.vivo.push.util.PushPreferences;

public final class ConfigUpdateTask extends BaseNotifyTask {
    ConfigUpdateTask(PushCommand paramPushCommand) {
        super(paramPushCommand);
    }

    @Override
    protected final void execute(PushCommand paramPushCommand) {
        int i = ((RetryCommand) paramPushCommand).getRetryCount();
        int j = ((RetryCommand) paramPushCommand).getRetryInterval();
        PushPreferences preferences1 = PushPreferences.getInstance();
        String str1 = StringDecoder.decode("").intern();
        preferences1.putInt(str1, i);
        PushPreferences preferences2 = PushPreferences.getInstance();
        String str2 = StringDecoder.decode("").intern();
        preferences2.putInt(str2, j);
    }
}
