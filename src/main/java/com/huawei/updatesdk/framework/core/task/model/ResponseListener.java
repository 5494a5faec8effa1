package com.huawei.updatesdk.framework.core.task.model;

public interface ResponseListener {
    // on the main thread, after the request ends
    void onResult(RequestDispatcher request, BaseResponse response);

    // on the request's worker thread
    void onResultInBackground(RequestDispatcher request, BaseResponse response);
}
