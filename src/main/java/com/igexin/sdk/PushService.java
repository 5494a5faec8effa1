package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.handler.PushCommandHandler;

/**
 * The push service the manifest declares: it takes the app's context, hands each start to the command
 * handler and keeps the client's connection going.
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushCommandHandler.handleStartIntent(intent);
        PushCommandHandler.initConnections();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
