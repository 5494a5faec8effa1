/*
 * A Task whose run loads the records stored for its tag and type through CacheLoader, using the
 * shared application context, and uploads each stored group with its own ReportUploader carrying
 * the same tag, type and context id.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Uploads the records stored for a report tag and type.
 */
public class PendingEvent implements Task {
    private final String tag;

    private final String type;

    private final String contextId;

    public PendingEvent(String tag, String type, String contextId) {
        this.tag = tag;
        this.type = type;
        this.contextId = contextId;
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        Map<String, List<ScanInfo>> stored = CacheLoader.loadMergedMap(context, tag, type);
        // The map keys are not passed on; an empty map uploads nothing.
        for (List<ScanInfo> records : stored.values()) {
            new ReportUploader(records, tag, type, contextId).upload();
        }
    }
}
