package com.huawei.hms.framework.network.grs.fetch;

/** Told of each response of a lookup request. */
public interface TaskCallback {
    void onResponse(GrsResponse grsResponse);
}
