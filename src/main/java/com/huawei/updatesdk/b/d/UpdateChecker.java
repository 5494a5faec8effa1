/*
 * Starts an update check and routes the server's reply to one static CheckUpdateListener.
 * checkUpdate builds an AppInfoRequest, carrying OtaUpdateManager's package name only when forced,
 * and hands it to TaskManager with a CheckResultListener that keeps the forced flag. When the
 * reply arrives, onResult sorts it into failure, no update or available update. For a non-forced
 * check that finds an update, the verifier provider also gets the update's package name before the
 * listener is told. Set the listener before checking, since a reply that arrives with no listener
 * set is dropped.
 */
package com.huawei.updatesdk.b.d;

import apkmanager.stringen.decode.StringDecoder;

public class UpdateChecker {

    /**
     * Shared by all checks and read only when a reply arrives, so replacing it also redirects
     * replies of checks already in flight.
     */
    private static com.huawei.updatesdk.service.otaupdate.CheckUpdateListener listener;

    public static void setListener(com.huawei.updatesdk.service.otaupdate.CheckUpdateListener listener) {
        UpdateChecker.listener = listener;
    }

    public static void checkUpdate(boolean forced) {
        com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest appInfoRequest = new com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest(forced ? com.huawei.updatesdk.service.otaupdate.OtaUpdateManager.getInstance().getPkgName() : null);
        com.huawei.updatesdk.task.TaskManager.createTask(appInfoRequest, new CheckResultListener(forced));
    }

    private static class CheckResultListener implements com.huawei.updatesdk.framework.core.task.model.ResponseListener {
        /**
         * Holds checkUpdate's forced flag; true skips the verifier hand-off in onResult.
         */
        private boolean cached;

        public CheckResultListener(boolean cached) {
            this.cached = cached;
        }

        /**
         * Nothing is done on the worker thread; all handling happens in onResult.
         */
        @Override
        public void onResultInBackground(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
        }

        @Override
        public void onResult(com.huawei.updatesdk.framework.core.task.model.RequestDispatcher task, com.huawei.updatesdk.framework.core.task.model.BaseResponse result) {
            if (UpdateChecker.listener == null) {
                return;
            }
            // A reply of any other type is reported as no update, not as a failure, with its own
            // response code.
            if (result instanceof com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) {
                com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse response = (com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse) result;
                // isSuccess needs response code 0 and HTTP 200, so code 0 with HTTP 500 ends in
                // onCheckFailed.
                if (!response.isSuccess()) {
                    UpdateChecker.listener.onCheckFailed(result.getResponseCode());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.UpdatePackageInfo pkgInfo = response.getPkgInfo();
                    if (pkgInfo == null) {
                        UpdateChecker.listener.onNoUpdate(result.getResponseCode());
                    } else {
                        // A forced check already sent the package name it asked about, so only a
                        // non-forced check passes the found name on.
                        if (!cached) {
                            com.huawei.updatesdk.verify.VerifierFactory.getProvider(StringDecoder._se_v1("").intern()).setVerifiedPkgName(pkgInfo.getPkgName());
                        }
                        UpdateChecker.listener.onUpdateAvailable(pkgInfo);
                    }
                }
            } else {
                UpdateChecker.listener.onNoUpdate(result.getResponseCode());
            }

        }

    }
}
