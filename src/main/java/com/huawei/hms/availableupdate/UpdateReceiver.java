/*
 * Listens for update broadcasts and passes them to a Handler. Three known actions map to message
 * codes 101, 102 and 103, and the intent's extras Bundle travels as the message object. Intents
 * with any other action, or without extras, are dropped.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * Gets each forwarded message; it is used without a null check, so it must be non-null.
     */
    public Handler handler;

    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                Bundle extras = safeIntent.getExtras();
                // Messages are only sent when there are extras, so the handler can cast obj to
                // Bundle without checking.
                if (extras != null) {
                    Message message = new Message();
                    // Handler.sendMessage delivers this on the handler's looper thread, not the
                    // receiver's.
                    message.what = 101;
                    message.obj = extras;
                    this.handler.sendMessage(message);
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                Bundle extras = safeIntent.getExtras();
                if (extras != null) {
                    Message message = new Message();
                    message.what = 102;
                    message.obj = extras;
                    this.handler.sendMessage(message);
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                Bundle extras = safeIntent.getExtras();
                if (extras != null) {
                    Message message = new Message();
                    message.what = 103;
                    message.obj = extras;
                    this.handler.sendMessage(message);
                }
            }
        }
    }
}
