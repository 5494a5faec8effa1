/*
 * Callable that makes one TCP connect attempt for a SocketProbe on the shared pool. It splits the
 * address host with ByteUtils.splitAddress and connects to the second part at the stored port,
 * with a 2500 ms timeout. On success it stores the connected address text, the elapsed time as ttl
 * and the end time as timestamp. Under the RouteStrategy class lock it then reports success to the
 * listener, or on any exception resets the address and reports failure. The socket is always
 * closed.
 */
package com.igexin.push.connect;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.ByteUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class SocketProbeTask implements Callable<CachedAddress> {

    final SocketProbe probe;

    SocketProbeTask(SocketProbe probe) {
        this.probe = probe;
    }

    private CachedAddress doProbe() {
        Thread.currentThread().hashCode();
        SocketProbe.executor.getActiveCount();

        // A task interrupted by cancelProbe skips the probe and returns the address unchanged.
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                if (Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().getName();
                    // An interrupt that arrives between the two checks returns null instead of the
                    // address.
                    return null;
                }
                // This empty block waits until any thread that holds the RouteStrategy lock, such
                // as setListener, has let it go.
                synchronized (RouteStrategy.class) {}

                long start = System.currentTimeMillis();

                String[] parts = ByteUtils.splitAddress(probe.address.getHost());
                // If splitAddress returns fewer than two parts, the index error is caught below
                // and reported as a failure.
                String ip = parts[1];

                socket = new Socket();
                // A connect that fails or passes 2500 ms throws and takes the failure path.
                socket.connect(new InetSocketAddress(ip, probe.address.port), 2500);
                long end = System.currentTimeMillis();

                String cacheEntry = new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(socket.getInetAddress().getHostAddress())
                        .append(StringDecoder._se_v1("").intern())
                        .append(probe.address.port)
                        .toString();
                // A connect that starts at 1000 and ends at 1150 stores ttl 150 and timestamp
                // 1150, so ttl here holds the measured connect time.
                probe.address.update(cacheEntry, end - start, end);

                probe.getKey();
                PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(probe.getKey())
                        .append(StringDecoder._se_v1("").intern())
                        .append(probe.address.getTtl())
                        .toString());

                synchronized (RouteStrategy.class) {
                    if (probe.listener != null) {
                        // If the task was interrupted after connecting, the address is already
                        // updated but no success is reported.
                        if (!Thread.currentThread().isInterrupted()) {
                            probe.listener.onProbeResult(((PushConstants.ProbeStatus) null).success, probe.address);
                        }
                    }
                }
            } catch (Exception e) {
                probe.getKey();
                PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(probe.getKey())
                        .append(StringDecoder._se_v1("").intern())
                        .append(e.toString())
                        .toString());

                synchronized (RouteStrategy.class) {
                    if (probe.listener != null) {
                        // The address is reset only while a listener is attached, so a detached
                        // probe keeps its earlier state.
                        probe.address.reset();
                        probe.listener.onProbeResult(((PushConstants.ProbeStatus) null).failure, probe.address);
                    }
                }
            } finally {
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {}
                }
                Thread.currentThread().hashCode();
                SocketProbe.executor.getActiveCount();
            }
        }

        // Returns the shared CachedAddress object whatever the outcome, so callers of the future
        // read the same state the listener got.
        return probe.address;
    }

    @Override
    public final CachedAddress call() {
        return doProbe();
    }
}
