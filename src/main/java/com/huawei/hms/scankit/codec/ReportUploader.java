/*
 * Splits scan events into batches of up to 500 and drops expired events from each batch. Each
 * batch that still has events goes to a BatchUploader with a fresh batch id. When channel equals
 * one decoded value, upload first sorts events into four lists by type and uploads each list under
 * the type it matched, passing the channel as the server URL. Otherwise all events go to the
 * endpoint under the channel as event key. In the first case, events whose type matches none of
 * the four values are not uploaded.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReportUploader {
    public List<ScanInfo> events;
    public String endpoint;
    public String channel;
    public String packageName;

    public ReportUploader(List<ScanInfo> events, String endpoint, String channel, String packageName) {
        this.events = events;
        this.endpoint = endpoint;
        this.channel = channel;
        this.packageName = packageName;
    }

    private void uploadInBatches(List<ScanInfo> events, String eventKey, String serverUrl) {
        if (events.isEmpty()) {
            return;
        }
        int batchSize = 500;
        // Integer division plus one: 1200 events give 3 batches (500, 500, 200). 1000 events also
        // give 3, and the last is an empty sublist that ends in the warning branch.
        int totalBatches = events.size() / batchSize + 1;
        for (int i = 0; i < totalBatches; i++) {
            int startIndex = i * batchSize;
            int endIndex = Math.min(events.size(), startIndex + batchSize);
            List<ScanInfo> batchEvents = events.subList(startIndex, endIndex);
            String batchId = UUID.randomUUID().toString().replace(StringDecoder.decode("").intern(), "");
            long currentTime = System.currentTimeMillis();
            // The CacheHelper value is scaled by the milliseconds in a day, so 7 becomes
            // 604,800,000.
            long limit = CacheHelper.getLimit(serverUrl, eventKey) * 24L * 3600L * 1000L;
            List<ScanInfo> validEvents = new ArrayList<>();
            for (ScanInfo event : batchEvents) {
                boolean expired = ScanGuard.isTimestampExpired(event.getSubType(), currentTime, limit);
                if (!expired) {
                    validEvents.add(event);
                }
            }
            // A batch whose events have all expired is only logged and never sent.
            if (validEvents.size() > 0) {
                BatchUploader helper = new BatchUploader(serverUrl, eventKey, packageName, validEvents, batchId);
                // Send the event report.
                helper.upload();
            } else {
                Logger.logWarn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
    }

    /**
     * Uploads the events in batches.
     */
    public void upload() {
        // Report the event.
        if (StringDecoder.decode("").intern().equals(this.channel)) {
            List<ScanInfo> generalEvents = new ArrayList<>();
            List<ScanInfo> performanceEvents = new ArrayList<>();
            List<ScanInfo> switchEvents = new ArrayList<>();
            List<ScanInfo> unknownEvents = new ArrayList<>();
            String generalType = StringDecoder.decode("").intern();
            String performanceType = StringDecoder.decode("").intern();
            String switchType = StringDecoder.decode("").intern();
            String unknownType = StringDecoder.decode("").intern();
            for (ScanInfo event : this.events) {
                String type = event.getType();
                // Null or empty types join the unknown list, ahead of the other checks.
                if (TextUtils.isEmpty(type) || unknownType.equals(type)) {
                    unknownEvents.add(event);
                } else if (switchType.equals(type)) {
                    generalEvents.add(event);
                } else if (performanceType.equals(type)) {
                    performanceEvents.add(event);
                } else if (generalType.equals(type)) {
                    switchEvents.add(event);
                }
            }
            uploadInBatches(unknownEvents, unknownType, this.channel);
            uploadInBatches(generalEvents, switchType, this.channel);
            uploadInBatches(performanceEvents, performanceType, this.channel);
            uploadInBatches(switchEvents, generalType, this.channel);
        } else {
            uploadInBatches(this.events, this.channel, this.endpoint);
        }
    }
}
