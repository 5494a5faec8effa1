/*
 * Saves the retry count and retry interval from a RetryCommand into PushPreferences as two int
 * values under separate keys, replacing any earlier values.
 */
package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command.RetryCommand;
import com.vivo.push.util.PushPreferences;

public final class ConfigUpdateTask extends BaseNotifyTask {
    ConfigUpdateTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        // A command of any other type throws ClassCastException.
        int retryCount = ((RetryCommand) pushCommand).getRetryCount();
        int retryInterval = ((RetryCommand) pushCommand).getRetryInterval();
        PushPreferences.getInstance().putInt(StringDecoder.decode("").intern(), retryCount);
        PushPreferences.getInstance().putInt(StringDecoder.decode("").intern(), retryInterval);
    }
}
