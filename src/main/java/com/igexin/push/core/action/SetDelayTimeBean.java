package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** Pauses the client for the given seconds. */
public class SetDelayTimeBean extends BaseActionBean {

    public long delaySeconds;
}
