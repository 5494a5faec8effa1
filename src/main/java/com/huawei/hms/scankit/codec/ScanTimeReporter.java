/*
 * Times one scan and reports it as an event. The constructor records the creation time, a random
 * UUID and the level in the inherited info map. start() stamps the begin time, and setResults
 * records the count and the scan type. report() submits count, elapsed time, name and label, then
 * restores the defaults for the next scan.
 */
package com.huawei.hms.scankit.codec;

import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.UUID;

public final class ScanTimeReporter extends AppInfoCollector {

    /**
     * The literal is the int -1001. It stays until setResults or setResultCount replaces it, and
     * reset restores it.
     */
    private int resultCount = 0xfffffc17;

    protected String scanTypeName = emptyName;

    protected String scanTypeLabel = emptyLabel;

    public ScanTimeReporter(Bundle scanConfig, String level) {
        super(scanConfig, DynamicModuleInitializer.getContext().getApplicationContext());
        String time = new FixedZoneDateFormat(this, StringDecoder._se_v1("").intern()).format(System.currentTimeMillis());
        String key = StringDecoder._se_v1("");
        this.info.put(key.intern(), time);
        key = StringDecoder._se_v1("");
        this.info.put(key.intern(), UUID.randomUUID().toString());
        key = StringDecoder._se_v1("");
        this.info.put(key.intern(), level);
    }

    private void reset() {
        resultCount = 0xfffffc17;
        scanTypeName = emptyName;
        scanTypeLabel = emptyLabel;
    }

    public void setResults(HmsScan[] scanResults) {
        if (scanResults != null) {
            resultCount = scanResults.length;
            int length = scanResults.length;
            int index = 0;
            // Each pass overwrites name and label, so only the last result's type is kept. An
            // empty array sets the count to 0 and leaves name and label as they were, and null
            // changes nothing.
            while (index < length) {
                HmsScan result = scanResults[index];
                this.scanTypeName = getName(result.scanType);
                this.scanTypeLabel = getLabel(result.scanTypeForm);
                index++;
            }
        }
    }

    public void start() {
        timestamp = System.currentTimeMillis();
    }

    public void report() {
        String tag = StringDecoder._se_v1("").intern();

        try {
            if (!isRestricted()) {
                return;
            }

            ParamMap info = new ParamMap(this);
            String key = StringDecoder._se_v1("");
            info.put(key.intern(), String.valueOf(resultCount));
            key = StringDecoder._se_v1("");
            // Elapsed milliseconds since the last start(), so start must run before the scan for
            // this to measure it.
            info.put(key.intern(), String.valueOf(System.currentTimeMillis() - timestamp));
            key = StringDecoder._se_v1("");
            info.put(key.intern(), scanTypeName);
            key = StringDecoder._se_v1("");
            info.put(key.intern(), scanTypeLabel);
            EventReporter.getInstance().submit(StringDecoder._se_v1("").intern(), info);
            // reset runs only after a successful submit. When an exception is caught, the values
            // stay for the next report.
            reset();
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.Logger.error(tag, StringDecoder._se_v1("").intern());
        }
    }

    public void setResultCount(int scanCount) {
        this.resultCount = scanCount;
    }

}
