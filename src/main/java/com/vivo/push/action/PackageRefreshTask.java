/*
 * Logs the app's package name and asks ConfigRefresher to refresh the configuration for this
 * context.
 */
package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.ConfigRefresher;
import com.vivo.push.util.PushLogger;

final class PackageRefreshTask extends BaseNotifyTask {
    PackageRefreshTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).toString();
        PushLogger.debug(StringDecoder.decode("").intern(), message);
        // This runs only with a context set, because PushTask.run returns early when the context
        // is null.
        ConfigRefresher.getInstance(this.context).refresh();
    }
}
