/*
 * Holds one server endpoint: a host string plus a resolved ip cached with a timestamp and ttl, and
 * fail and retry counters that limit how long the cache is used. update stores a successful probe
 * result and clears the counters. getAddress returns the cached ip while it is fresh, and
 * otherwise drops it and falls back to the host. canUse decides whether another attempt is
 * allowed. The public mutators are synchronized on the instance, but toJson reads the fields
 * without that lock.
 */
package com.igexin.push.connect;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedAddress {

    private static final String EMPTY = "";

    private String host;
    String ip;
    private final int maxFails = 1;
    private int retryCount;
    /**
     * valid is true when no ip is cached (after construction, reset, clearState or a stale lookup)
     * and false after update or after getAddress hands out the cached ip.
     */
    boolean valid;
    private int failCount;
    /**
     * Integer.MAX_VALUE and -1 mean "not set", and toJson leaves ttl and timestamp out while they
     * hold these values.
     */
    long ttl = Integer.MAX_VALUE;
    long timestamp = -1;
    int port;

    public CachedAddress() {
        valid = true;
    }

    public CachedAddress(String host, int port) {
        valid = true;
        this.host = host;
        this.port = port;
    }

    private void setPort(int port)           { this.port = port; }
    private void setTtl(long ttl)            { this.ttl = ttl; }
    private void setTimestamp(long t)        { this.timestamp = t; }
    private void setIp(String ip)            { this.ip = ip; }
    private void setValid(boolean valid)     { this.valid = valid; }
    private String getIp()                   { return ip; }
    private int getPort()                    { return port; }

    private void clearState() {
        ip = null;
        failCount = 0;
        valid = true;
    }

    /**
     * Fresh means an ip is cached, its timestamp is at most PushConstants.cacheDurationMillis old,
     * and no failure has been counted since the last update. With a 60000 ms duration, for
     * example, a timestamp from 61000 ms ago is stale.
     */
    private boolean isFresh() {
        return ip != null
                && System.currentTimeMillis() - timestamp <= PushConstants.cacheDurationMillis
                && failCount <= 0;
    }

    public final synchronized String getHost() {
        return host;
    }

    public final synchronized String getAddress(boolean isFallback) {
        if (isFresh()) {
            if (isFallback) {
                // One fallback use sets the fail count to 1. The next isFresh check then fails,
                // and the following call drops the cached ip.
                failCount++;
            }
            valid = false;
            return ip;
        }
        // On the stale path the cache is cleared the same way clearState does it, and the plain
        // host is returned instead of an ip.
        ip = null;
        failCount = 0;
        valid = true;

        PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(host).toString());

        if (isFallback) {
            // Counts fallback lookups that found no usable ip; canUse uses up this count.
            retryCount++;
        }
        return host;
    }

    public final synchronized void setHost(String host) {
        this.host = host;
    }

    /**
     * The new timestamp restarts the freshness window, and both counters go back to zero, so the
     * ip is fresh again until it ages out or a fallback use is counted.
     */
    public final synchronized void update(String newIp, long newTtl, long newTimestamp) {
        ip = newIp;
        ttl = newTtl;
        timestamp = newTimestamp;
        failCount = 0;
        retryCount = 0;
        valid = false;
    }

    public final synchronized void reset() {
        ip = null;
        ttl = Integer.MAX_VALUE;
        timestamp = -1;
        valid = true;
        failCount = 0;
    }

    public final synchronized long getTtl() {
        return ttl;
    }

    /**
     * Returns true while the cache is fresh or no fallback retry has been recorded. Otherwise it
     * clears the retry count and returns false once, so the call after that returns true again.
     */
    public final synchronized boolean canUse() {
        if (isFresh()) {
            return true;
        }
        if (retryCount <= 0) {
            return true;
        }
        retryCount = 0;
        return false;
    }

    public final synchronized void resetCounters() {
        failCount = 0;
        retryCount = 0;
    }

    /**
     * Returns null when host or ip is missing or when a put fails.
     */
    public final JSONObject toJson() {
        if (host == null || ip == null) {
            return null;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            obj.put(StringDecoder._se_v1("").intern(), host);
            obj.put(StringDecoder._se_v1("").intern(), ip);
            if (ttl != Integer.MAX_VALUE) {
                obj.put(StringDecoder._se_v1("").intern(), ttl);
            }
            obj.put(StringDecoder._se_v1("").intern(), port);
            if (timestamp != -1) {
                obj.put(StringDecoder._se_v1("").intern(), timestamp);
            }
            obj.put(StringDecoder._se_v1("").intern(), valid);
            obj.put(StringDecoder._se_v1("").intern(), 1);
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }
}
