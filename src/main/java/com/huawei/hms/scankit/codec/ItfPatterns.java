package com.huawei.hms.scankit.codec;

/** Interleaved 2 of 5: the five element widths of each digit, narrow 1 and wide 3 (ISO/IEC 16390, table 1). */
final class ItfPatterns {
    private static final int N = 1;
    private static final int W = 3;

    static final int[][] digitPatterns = {
        {N, N, W, W, N}, {W, N, N, N, W}, {N, W, N, N, W}, {W, W, N, N, N}, {N, N, W, N, W},
        {W, N, W, N, N}, {N, W, W, N, N}, {N, N, N, W, W}, {W, N, N, W, N}, {N, W, N, W, N}
    };

    private ItfPatterns() {
    }
}
