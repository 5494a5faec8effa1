package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** Removes the extensions with the given ids. */
public class RemoveExtBean extends BaseActionBean {

    public int[] ids;
}
