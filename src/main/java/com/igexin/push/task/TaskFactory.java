/*
 * Creates and classifies scheduler tasks for string addresses. accepts and kindOf cast the task to
 * Url and inspect its url: accepts checks two decoded prefixes, while kindOf splits the url with
 * ByteUtils.split and matches its first segment. create wraps a matching address in a Packet bound
 * to the given ChainNode, but only while PushConfig.networkConnected is true. The private helpers
 * repeat these checks as static methods.
 */
package com.igexin.push.task;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.ByteUtils;
import com.igexin.codec.ChainNode;
import com.igexin.codec.Url;
import com.igexin.push.socket.Packet;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.base.core.scheduler.chain.ChainFactory;
import com.igexin.push.core.PushConfig;

public final class TaskFactory implements ChainFactory {

    /**
     * These are kind codes for scheduled tasks; kindOf returns 0 when no segment matches.
     */
    private static final byte KIND_SOCKET = 1;
    private static final byte KIND_CHAIN  = 2;
    private static final byte KIND_OTHER  = 3;

    public Context context;

    public TaskFactory(Context ctx) {
        context = ctx;
    }

    private static Url createTask(String url, ChainNode node) {
        if (url.startsWith(StringDecoder._se_v1("").intern())
                && PushConfig.networkConnected) {
            return new Packet(url, node);
        }
        return null;
    }

    private static boolean isSpecialUrl(Url url) {
        return url.url.startsWith(StringDecoder._se_v1(""
                ).intern())
                || url.url.startsWith(StringDecoder._se_v1(""
                        ).intern());
    }

    private static byte getType(Url url) {
        String[] parts = ByteUtils.split(url.url);
        if (parts[0].equals(StringDecoder._se_v1(""
                ).intern())) {
            return KIND_OTHER;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return KIND_CHAIN;
        }
        return 0;
    }

    @Override
    public final boolean accepts(ScheduledTask task) {
        // Because of the cast, any task that is not a Url throws ClassCastException instead of
        // returning false.
        Url url = (Url) task;
        return url.url.startsWith(StringDecoder._se_v1(""
                ).intern())
                || url.url.startsWith(StringDecoder._se_v1(""
                        ).intern());
    }

    @Override
    public final byte kindOf(ScheduledTask task) {
        // Only the first segment of the split url decides the kind, and KIND_OTHER is tested
        // before KIND_CHAIN.
        String[] parts = ByteUtils.split(((Url) task).url);
        if (parts[0].equals(StringDecoder._se_v1(""
                ).intern())) {
            return KIND_OTHER;
        }
        if (parts[0].equals(StringDecoder._se_v1(""
                ).intern())) {
            return KIND_CHAIN;
        }
        return 0;
    }

    @Override
    public final ScheduledTask create(Object data, Object node) {
        String url = (String) data;
        ChainNode context = (ChainNode) node;
        // This returns null while offline or for a non-matching address, so callers must handle a
        // missing task; the flag is the one AdaptiveIntervalProvider.nextInterval writes.
        if (url.startsWith(StringDecoder._se_v1(""
                ).intern())
                && PushConfig.networkConnected) {
            return new Packet(url, context);
        }
        return null;
    }
}
