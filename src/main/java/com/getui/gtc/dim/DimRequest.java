/*
 * An immutable request built through Builder, whose package-private fields DimManager reads
 * directly. Any negative cache time means the configured one, and 0 makes that tier always miss.
 */
package com.getui.gtc.dim;

/**
 * A request for one device value. Cache times are in ms; -1 (the default) means the time configured for the key
 * (see {@link DimManager#set}). Without allowSysCall only cached values are returned.
 */
public final class DimRequest {
    /**
     * Must be non-null, because DimManager looks it up in a ConcurrentHashMap, which rejects null
     * keys.
     */
    final String key;
    final long ramCacheValidTime;
    final long storageCacheValidTime;
    final AllowSysCall allowSysCall;
    final boolean useExpiredCacheForReserve;

    private DimRequest(Builder b) {
        key = b.key;
        ramCacheValidTime = b.ramCacheValidTime;
        storageCacheValidTime = b.storageCacheValidTime;
        allowSysCall = b.allowSysCall;
        useExpiredCacheForReserve = b.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private long ramCacheValidTime = -1;
        private long storageCacheValidTime = -1;
        /**
         * Stays null unless set, so build() without allowSysCall gives a cache-only request.
         */
        private AllowSysCall allowSysCall;
        /**
         * False by default: an expired cached value is returned only when this is set.
         */
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            this.ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            this.storageCacheValidTime = millis;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allowSysCall) {
            this.allowSysCall = allowSysCall;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
