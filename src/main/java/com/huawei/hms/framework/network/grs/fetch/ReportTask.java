/*
 * Builds and sends one analytics event for a finished request round, running on the report
 * executor. The first successful response becomes the event's main fields; when none succeeded,
 * the last response is used instead. Every other response is added to the shared JSON array, which
 * is stored as one string field when it is not empty. The event is then logged at debug level and
 * sent through HianalyticsHelper.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    /**
     * A caller-supplied array that may already hold entries; this task appends to it.
     */
    final JSONArray reportArray;

    final long startTime;

    /**
     * A raw list that run() shrinks as it picks the main response.
     */
    final ArrayList results;
    final Context context;
    ReportTask(long startTime, Context context, ArrayList results, JSONArray reportArray) {
        this.startTime = startTime;
        this.context = context;
        this.results = results;
        this.reportArray = reportArray;
    }

    @Override
    public void run() {
        // The start time and the network type are put first, ahead of the per-response fields.
        HianalyticsBaseData hianalyticsBaseData = new GrsReportData();
        hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), startTime);
        long networkType = NetworkUtil.getNetworkType(context);
        hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), networkType);
        boolean hasSuccessReq = false;
        Iterator<GrsResponse> it = results.iterator();
        while (it.hasNext()) {
            GrsResponse grsResponse = it.next();
            // Only the first successful response is chosen; it is removed through the iterator so
            // the list can be changed safely during iteration.
            if (grsResponse.isSuccess()) {
                hianalyticsBaseData.put(ReportHelper.toReportMap(grsResponse));
                it.remove();
                hasSuccessReq = true;
                break;
            }
        }
        // Without a successful response the last one is reported as the main result
        if (!hasSuccessReq && results.size() > 0) {
            // Taken from the end of the list; for three failed responses, the third becomes the
            // main result and the other two go to the array.
            GrsResponse temp = (GrsResponse) results.get(results.size() - 1);
            hianalyticsBaseData.put(ReportHelper.toReportMap(temp));
            results.remove(temp);
        }
        // Whatever is left after the main response has been removed is added to the array, one
        // JSON object per response.
        if (results.size() > 0) {
            for (GrsResponse resp : (ArrayList<GrsResponse>) results) {
                JSONObject jsonObject = new JSONObject(ReportHelper.toReportMap(resp));
                reportArray.put(jsonObject);
            }
        }
        // An empty array adds no field, so a single response gives an event without the array
        // field.
        if (reportArray.length() > 0) {
            String ioResults = reportArray.toString();
            hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), ioResults);
        }
        JSONObject reportMsg = new JSONObject(hianalyticsBaseData.get());
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), reportMsg);
        // The event is sent after the debug log line, which prints the same map as JSON.
        HianalyticsHelper.getInstance().onEvent(hianalyticsBaseData.get(), StringDecoder._se_v1("").intern());
    }
}
