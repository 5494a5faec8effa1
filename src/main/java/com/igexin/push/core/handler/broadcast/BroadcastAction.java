package com.igexin.push.core.handler.broadcast;

import org.json.JSONObject;

/** Handles one kind of the server's JSON answers (its "action"); true when it took it. */
public abstract class BroadcastAction {

    public abstract boolean handle(Object sender, JSONObject msg);
}
