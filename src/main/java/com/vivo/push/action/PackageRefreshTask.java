package com.vivo.push.action;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.ConfigRefresher;
import com.vivo.push.util.PushLogger;

final class PackageRefreshTask extends BaseNotifyTask {
    PackageRefreshTask(PushCommand paramPushCommand) {
        super(paramPushCommand);
    }

    @Override
    protected final void execute(PushCommand paramPushCommand) {
        StringBuilder localStringBuilder = new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName());
        String message = localStringBuilder.toString();
        PushLogger.debug(StringDecoder.decode("").intern(), message);
        Context localContext = this.context;
        ConfigRefresher refresher = ConfigRefresher.getInstance(localContext);
        refresher.refresh();
    }
}
