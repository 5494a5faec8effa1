package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.fetch.GrsResponse;

/** Callback of an asynchronous server request: {@code a()} when nothing came back, else {@code a(response)}. */
public interface b_2 {
    void a();

    void a(GrsResponse response);
}
