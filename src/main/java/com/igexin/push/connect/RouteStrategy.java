package com.igexin.push.connect;

/** Told the outcome of each socket probe of a route manager's addresses. */
public interface RouteStrategy {
    void onProbeResult(PushConstants.ProbeStatus status, CachedAddress address);
}
