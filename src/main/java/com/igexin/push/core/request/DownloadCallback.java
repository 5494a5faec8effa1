package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when a download for an action is done: the action (with the file's path set) or a failure. */
public interface DownloadCallback {

    void onSuccess(BaseActionBean bean);

    void onFailure();
}
