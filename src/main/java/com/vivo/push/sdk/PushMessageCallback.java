package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** The app's callback for push events. */
public interface PushMessageCallback {
    /** A notification arrived; true when the app takes it and no notification is posted. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether pictures may be fetched over the network. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onSetTags(Context context, int code, List<String> tags, List<String> failed, String requestId);

    void onDelTags(Context context, int code, List<String> tags, List<String> failed, String requestId);

    void onSetAlias(Context context, int code, List<String> aliases, List<String> failed, String requestId);

    void onDelAlias(Context context, int code, List<String> aliases, List<String> failed, String requestId);
}
