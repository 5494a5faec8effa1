package com.huawei.updatesdk.b.d;

import apkmanager.stringen.decode.StringDecoder;

public class f {

    private static com.huawei.updatesdk.service.otaupdate.b listener;

    public static void a(com.huawei.updatesdk.service.otaupdate.b listener) {
        f.listener = listener;
    }

    public static void a(boolean forced) {
        com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest appInfoRequest = new com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest(forced ? com.huawei.updatesdk.service.otaupdate.OtaUpdateManager.getInstance().getPkgName() : null);
        com.huawei.updatesdk.task.TaskManager.createTask(appInfoRequest, new CheckResultListener(forced));
    }

    private static class CheckResultListener implements com.huawei.updatesdk.framework.core.task.model.ResponseListener {
        private boolean cached;

        public CheckResultListener(boolean cached) {
            this.cached = cached;
        }

        @Override
        public void onResultInBackground(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
        }

        @Override
        public void onResult(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
            if (f.listener == null) {
                return;
            }
            if (result instanceof com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) {
                com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse response = (com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) result;
                if (!response.isSuccess()) {
                    f.listener.b(result.getResponseCode());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.UpdatePackageInfo pkgInfo = response.getPkgInfo();
                    if (pkgInfo == null) {
                        f.listener.a(result.getResponseCode());
                    } else {
                        if (!cached) {
                            com.huawei.updatesdk.verify.VerifierFactory.getProvider(StringDecoder._se_v1("").intern()).setVerifiedPkgName(pkgInfo.getPkgName());
                        }
                        f.listener.a(pkgInfo);
                    }
                }
            } else {
                f.listener.a(result.getResponseCode());
            }

        }

    }
}
