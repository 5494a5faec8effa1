package com.huawei.updatesdk.b.d;

import apkmanager.stringen.decode.StringDecoder;

public class f {

    private static com.huawei.updatesdk.service.otaupdate.b a;

    public static void a(com.huawei.updatesdk.service.otaupdate.b listener) {
        f.a = listener;
    }

    public static void a(boolean forced) {
        com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest appInfoRequest = new com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest(forced ? com.huawei.updatesdk.service.otaupdate.OtaUpdateManager.getInstance().getPkgName() : null);
        com.huawei.updatesdk.task.TaskManager.createTask(appInfoRequest, new a(forced));
    }

    private static class a implements com.huawei.updatesdk.framework.core.task.model.ResponseListener {
        private boolean a;

        public a(boolean cached) {
            this.a = cached;
        }

        @Override
        public void onResultInBackground(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
        }

        @Override
        public void onResult(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
            if (f.a == null) {
                return;
            }
            if (result instanceof com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) {
                com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse response = (com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) result;
                if (!response.isSuccess()) {
                    f.a.b(result.getResponseCode());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.c pkgInfo = response.getPkgInfo();
                    if (pkgInfo == null) {
                        f.a.a(result.getResponseCode());
                    } else {
                        if (!a) {
                            com.huawei.updatesdk.verify.VerifierFactory.getProvider(StringDecoder._se_v1("").intern()).setVerifiedPkgName(pkgInfo.getPkgName());
                        }
                        f.a.a(pkgInfo);
                    }
                }
            } else {
                f.a.a(result.getResponseCode());
            }

        }

    }
}
