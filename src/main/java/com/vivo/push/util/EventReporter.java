/*
 * Sends usage events for a message to the push service. report packs the message id and, when
 * declared, the app id into a string map. reportEvent wraps that map in a command and hands it to
 * the core manager.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushCoreManager;
import com.vivo.push.command.MapCommand;

import java.util.HashMap;

/** Reports an event code (with its fields) to the push service as a 2012 map command. */
public final class EventReporter {
    public static final String KEY_MESSAGE_ID = "messageID";

    private EventReporter() {
    }

    public static void reportEvent(long code, HashMap<String, String> extras) {
        MapCommand command = new MapCommand(code);
        command.setExtras(extras);
        PushCoreManager.getInstance().sendCommand(command);
    }

    public static void report(Context context, long messageId, long code) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(KEY_MESSAGE_ID, String.valueOf(messageId));
        // Left out when the manifest has no app id meta-data, so the map then holds only
        // messageID.
        String appId = ClientInfoUtils.getAppId(context, context.getPackageName());
        if (appId != null) extras.put("remoteAppId", appId);
        reportEvent(code, extras);
    }

    /**
     * The sequence is sent as the message id, e.g. sequence 7 reports messageID "7".
     */
    public static void reportMessageEvent(Context context, long sequence, long code) {
        report(context, sequence, code);
    }
}
