package com.igexin.push.core.handler.action;

/** Whether an action is ready to run. */
public enum ActionPrepareState {
    success
}
