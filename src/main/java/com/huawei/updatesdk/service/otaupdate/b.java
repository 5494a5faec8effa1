package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpdatePackageInfo;

// Result of an update check, on the main thread.
public interface b {
    // an update is available
    void a(UpdatePackageInfo pkgInfo);

    // the server answered without an update
    void a(int responseCode);

    // the check failed
    void b(int responseCode);
}
