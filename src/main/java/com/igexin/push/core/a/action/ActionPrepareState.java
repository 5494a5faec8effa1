package com.igexin.push.core.a.action;

/** Whether an action is ready to run. */
public enum ActionPrepareState {
    success
}
