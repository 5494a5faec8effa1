package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

/** Checks whether a package is installed and goes on with the action for either answer. */
public class PackageCheckBean extends BaseActionBean {

    public String packageName;
    public String installedDoActionId;
    public String uninstalledDoActionId;
}
