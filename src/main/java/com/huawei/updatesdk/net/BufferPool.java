/*
 * Process-wide singleton pool of 64 KiB byte arrays that are reused as read chunks. obtain takes a
 * pooled array or allocates a new one, and recycle hands one back. Both lock the same queue, so
 * threads can share the instance.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    // Only 64 KiB buffers are pooled, and at most 32 of them
    public void recycle(byte[] buffer) {
        // Arrays of any other length are dropped without a word, so obtain only ever returns
        // 65536-byte arrays.
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32) {
                    if (!this.buffers.offer(buffer)) {
                        UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    }
                }
            }
        }
    }

    /**
     * A pooled array may still hold bytes from its earlier user, so callers must use only the
     * count each read returns.
     */
    public byte[] obtain() {
        byte[] poll;
        synchronized (this.buffers) {
            poll = this.buffers.poll();
        }
        byte[] buffer = poll;
        if (buffer == null) {
            buffer = new byte[65536];
        }
        return buffer;
    }
}
