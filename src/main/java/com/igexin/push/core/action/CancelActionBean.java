package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** Cancels the notification of a message (or all of them). */
public class CancelActionBean extends BaseActionBean {

    public String messageId;
    public boolean cancelAll;
}
