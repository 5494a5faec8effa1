package com.huawei.hms.scankit.codec;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of one key, created by its first occurrence.
 */
final class Counter extends AtomicInteger {
    final ScanStatsReporter.EventBuffer.KeyCounter owner;

    Counter(ScanStatsReporter.EventBuffer.KeyCounter owner) {
        super(1);
        this.owner = owner;
    }
}
