package com.igexin.push.core;

import com.igexin.push.config.SdkConfig;

import org.json.JSONObject;

/** The app's requests about push tasks: reported to the server; the silent hours it sets. */
public final class PushTaskManager {

    public static final String TARGET_REQUEST = "request";

    private static final PushTaskManager INSTANCE = new PushTaskManager();

    public static PushTaskManager getInstance() {
        return INSTANCE;
    }

    /** Sends the app's request for a task (bound: tied to this client; withClientId: the client id goes along). */
    public static int sendRequest(String taskId, String messageId, boolean bound, boolean withClientId) {
        try {
            JSONObject json = new JSONObject();
            json.put("taskid", taskId);
            json.put("messageid", messageId);
            json.put("bound", bound);
            if (withClientId) {
                json.put("cid", PushConfig.clientId);
            }
            return CommandSender.send(TARGET_REQUEST, json);
        } catch (Exception e) {
            return -1;
        }
    }

    /** No notifications from startHour for the given number of hours (0 switches it off). */
    public static void setSilentTime(int startHour, int hours) {
        SdkConfig.quietStartHour = startHour;
        SdkConfig.quietHours = hours;
    }
}
