package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.fetch.GrsResponse;

/** Callback of an asynchronous server request: {@code onNoResponse()} when nothing came back, else {@code onResponse(response)}. */
public interface GrsRequestCallback {
    void onNoResponse();

    void onResponse(GrsResponse response);
}
