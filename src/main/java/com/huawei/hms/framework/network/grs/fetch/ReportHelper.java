/*
 * Turns a batch of GrsResponse objects into analytics reporting work. report checks its inputs and
 * whether reporting is enabled, then hands a ReportTask to the shared report executor, so the
 * reporting runs off the caller's thread. toReportMap flattens one response into ordered string
 * fields; ReportTask calls it for every response it reports.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {
    /**
     * Submits the report of the given responses to the report executor.
     *
     * @param results
     * @param startTime
     * @param reportArray
     * @param context
     */

    public static void report(ArrayList<GrsResponse> results, long startTime, JSONArray reportArray, Context context) {

        // A null context, a null list or an empty list means there is nothing to report, and
        // nothing is submitted.
        if (context == null || results == null || results.size() <= 0) {

            return;
        }
        // If analytics reporting is disabled for this context, the method returns before any task
        // is created.
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        // The results list and the JSON array are handed to the task itself and not copied, so the
        // task changes the caller's list when it removes the entries it has reported.
        HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(startTime, context, results, reportArray));

    }

    /**
     * Builds the report fields of a response.
     *
     * @param response
     * @return the report fields
     */
    static LinkedHashMap<String, String> toReportMap(GrsResponse response) {
        LinkedHashMapPack map = new LinkedHashMapPack();

        // A response that holds an exception reports the mapped error code, the exception's simple
        // class name and an anonymized message; otherwise it reports its own error code and HTTP
        // code.
        Exception e = response.getException();
        if (e != null) {
            map.put(StringDecoder._se_v1("").intern(), ExceptionCode.getErrorCodeFromException(e));
            map.put(StringDecoder._se_v1("").intern(), e.getClass().getSimpleName());
            String throwable = StringUtils.anonymizeMessage(e.getMessage());
            map.put(StringDecoder._se_v1("").intern(), throwable);
        } else {
            map.put(StringDecoder._se_v1("").intern(), response.getErrorCode());
            map.put(StringDecoder._se_v1("").intern(), response.getCode());
        }
        try {
            // Only the host part of the domain is kept; a domain that URL cannot parse is logged,
            // and the host field is left out.
            map.put(StringDecoder._se_v1("").intern(), new URL(response.getDomain()).getHost());
        } catch (MalformedURLException e2) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e2);
        }
        map.put(StringDecoder._se_v1("").intern(), response.getCacheExpiry());
        map.put(StringDecoder._se_v1("").intern(), response.getCacheLifetime());
        map.put("", response.getResultJson());
        // getAll returns the collected fields in insertion order as a LinkedHashMap.
        return map.getAll();
    }

}
