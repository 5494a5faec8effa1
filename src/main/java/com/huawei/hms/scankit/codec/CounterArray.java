/*
 * A SparseArray of AtomicInteger counts keyed by int, which keeps in owner the KeyCounter it
 * belongs to.
 */
package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts by int key.
 */
final class CounterArray extends SparseArray<AtomicInteger> {
    final ScanStatsReporter.EventBuffer.KeyCounter owner;

    CounterArray(ScanStatsReporter.EventBuffer.KeyCounter owner) {
        this.owner = owner;
    }
}
