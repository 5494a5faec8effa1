/*
 * Delivers a clicked notification to the app. The callback and context are read from the
 * NotifySkipHandler only at run time, and nothing happens when no callback is set.
 */
package com.vivo.push.action;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app callback that a notification was clicked. */
final class NotificationCallbackTask implements Runnable {
    final NotifySkipHandler handler;
    final UPSNotificationMessage message;

    NotificationCallbackTask(NotifySkipHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        if (handler.callback != null) handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
