/*
 * Passes an UnvarnishedMessage to onTransmissionMessage. The owning PassThroughTask's callback is
 * read when run, and with no callback the message is dropped.
 */
package com.vivo.push.action;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app callback. */
final class PassThroughRunnable implements Runnable {
    final PassThroughTask task;
    final UnvarnishedMessage message;

    PassThroughRunnable(PassThroughTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.callback != null) task.callback.onTransmissionMessage(task.context, message);
    }
}
