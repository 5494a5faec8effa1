/*
 * Wraps a JSON report in a command message and hands it to the core's connection manager,
 * returning its result, or -1 when there is no manager.
 */
package com.igexin.push.core;

import com.igexin.push.protocol.message.SimpleCommandMessage;

import org.json.JSONObject;

/** Sends a JSON report to the server as a command on the push connection. */
public final class CommandSender {

    private CommandSender() {
    }

    public static int send(String target, JSONObject content) {
        PushCore core = PushCore.Holder.getInstance();
        if (core.connectionManager == null) {
            return -1;
        }
        SimpleCommandMessage message = new SimpleCommandMessage();
        // The cast keeps only the low 32 bits of the clock, so ids can be negative and can repeat.
        message.id = (int) System.currentTimeMillis();
        message.target = target;
        message.content = content.toString();
        message.clientId = PushConfig.clientId;
        return core.connectionManager.send(target + PushConfig.clientId, message, false);
    }
}
