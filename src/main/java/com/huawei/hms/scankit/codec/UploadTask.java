/*
 * Sends a byte body to a URL with headers built from appId, channel and eventName. On any non-200
 * status it hands the records to a CacheRecordsTask on the default executor. On 200 it only logs
 * the event name, channel, app id and status.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;
import java.util.Map;

public class UploadTask implements Task {

    public String url;
    public byte[] body;
    public String appId;
    public String channel;
    public String eventName;
    public List<ScanInfo> records;

    public UploadTask(byte[] data, String url, String mServiceName, String mType, String mTag, List<ScanInfo> records) {
        // The clone keeps later changes to the caller's array out of the sent body. A null data
        // argument throws NullPointerException here.
        this.body = data.clone();
        this.url = url;
        this.appId = mServiceName;
        this.channel = mType;
        this.eventName = mTag;
        // The list is kept by reference, so the retry task receives the same list object the
        // caller passed.
        this.records = records;
    }

    private Map<String, String> buildHeaders() {
        return ScanResultBuilder.mergeExtras(appId, channel, eventName);
    }

    // Hands the records to a follow-up task after a failed upload
    private void enqueueRetry() {
        CacheRecordsTask retryTask = new CacheRecordsTask(records, appId, eventName, channel);
        TaskExecutor.defaultExecutor.execute(retryTask);
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        String startMsg = StringDecoder._se_v1("").intern();
        Logger.info(tag, startMsg);
        Map<String, String> headers = this.buildHeaders();
        int statusCode = HttpRequestHelper.sendRequest(url, this.body, headers, StringDecoder._se_v1("").intern()).getStatusCode();
        // Only exactly 200 counts as success, so other 2xx codes such as 204 also queue the
        // records again.
        if (statusCode != 200) {
            enqueueRetry();
        } else {
            Logger.logFormatted(tag, LogBuilder.newBuilder(StringDecoder._se_v1("").intern()).append(this.eventName).toString(), this.channel, this.appId, statusCode);
        }
    }
}
