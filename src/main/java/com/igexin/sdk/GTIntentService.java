package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The service the app extends (and declares) to receive the client's results: each start carries them as
 * extras, handed to {@link #onReceiveMessageData(Bundle)}.
 */
public class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onReceiveMessageData(intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with each result the client sends; the app overrides it. */
    public void onReceiveMessageData(Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
