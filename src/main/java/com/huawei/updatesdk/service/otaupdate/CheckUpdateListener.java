package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpdatePackageInfo;

// Result of an update check, on the main thread.
public interface CheckUpdateListener {
    // an update is available
    void onUpdateAvailable(UpdatePackageInfo pkgInfo);

    // the server answered without an update
    void onNoUpdate(int responseCode);

    // the check failed
    void onCheckFailed(int responseCode);
}
