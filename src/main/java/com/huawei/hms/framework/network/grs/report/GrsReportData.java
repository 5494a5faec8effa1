/*
 * Analytics report record that starts out holding two fixed key-value pairs, which its constructor
 * puts on top of what the base data class provides.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsReportData() {
        put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
