package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** Goes on with the action given by its do-action id. */
public class DoActionDispatchBean extends BaseActionBean {
}
