package com.huawei.hms.scankit.codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Counts the values seen; {@link #getValues} gives those seen most often (a vote among noisy readings). */
final class IntCollector {
    private final Map<Integer, Integer> counts = new HashMap<>();

    void addValue(int value) {
        Integer n = counts.get(value);
        counts.put(value, n == null ? 1 : n + 1);
    }

    /** The values with the highest count, in ascending order; empty when nothing was added. */
    int[] getValues() {
        int max = 0;
        for (int n : counts.values()) {
            max = Math.max(max, n);
        }
        List<Integer> best = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (e.getValue() == max) {
                best.add(e.getKey());
            }
        }
        java.util.Collections.sort(best);
        int[] out = new int[best.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = best.get(i);
        }
        return out;
    }

    /** How often the value was seen. */
    int getConfidence(int value) {
        Integer n = counts.get(value);
        return n == null ? 0 : n;
    }
}
