/*
 * Settings for stats collection: switches for the whole feature, for events and for sessions, a
 * file size cap, an upload interval, a check interval and an app key. Callers fill a Builder,
 * where -1 marks a value as unset. build(context) passes the builder to the constructor, which
 * turns each unset value into a default.
 */
package com.xiaomi.stats.data;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.push.AppKeyUtils;

public final class StatsConfig {

    public static final class Builder {
        public String appKey = null;
        /**
         * Three-state flags: -1 is unset, 0 is false and 1 is true; the setters write 0 or 1.
         */
        int enabled = -1;
        public long maxFileSize = -1L;
        int eventsEnabled = -1;
        public long uploadInterval = -1L;
        int sessionEnabled = -1;
        public long checkInterval = -1L;

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this);
        }

        public final Builder setEnabled(boolean flag) {
            enabled = flag ? 1 : 0;
            return this;
        }

        public final Builder setEventsEnabled(boolean flag) {
            eventsEnabled = flag ? 1 : 0;
            return this;
        }

        public final Builder setSessionEnabled(boolean flag) {
            sessionEnabled = flag ? 1 : 0;
            return this;
        }

        public Builder() {
        }
    }

    public boolean enabled;
    public long maxFileSize;
    public boolean eventsEnabled;
    public long uploadInterval;
    public boolean sessionEnabled;
    public long checkInterval;
    private String appKey;

    /**
     * Defaults: enabled, a 0x100000 file cap, events and sessions off, and both intervals at
     * 86400.
     */
    private StatsConfig() {
        enabled = true;
        maxFileSize = 0x100000L;
        eventsEnabled = false;
        uploadInterval = 86400L;
        sessionEnabled = false;
        checkInterval = 86400L;
    }

    private StatsConfig(Context context, Builder builder) {
        enabled = true;
        maxFileSize = 0x100000L;
        eventsEnabled = false;
        uploadInterval = 86400L;
        sessionEnabled = false;
        checkInterval = 86400L;
        // Only an explicit 0 disables collection; unset (-1) counts as enabled.
        if (builder.enabled == 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        // A null or empty builder key falls back to the key read through the context.
        appKey = !TextUtils.isEmpty(builder.appKey)?builder.appKey:AppKeyUtils.getAppKey(context);
        long l;
        long l1;
        long l2;
        // Any value from 0 up is kept, so 0 is a valid setting; only -1 or lower takes the
        // default, so -1 gives 0x100000.
        if (builder.maxFileSize > -1L) {
            l = builder.maxFileSize;
        } else {
            l = 0x100000L;
        }
        maxFileSize = l;
        if (builder.uploadInterval > -1L) {
            l1 = builder.uploadInterval;
        } else {
            l1 = 86400L;
        }
        uploadInterval = l1;
        if (builder.checkInterval > -1L) {
            l2 = builder.checkInterval;
        } else {
            l2 = 86400L;
        }
        checkInterval = l2;
        // Only an explicit 1 turns events on; unset (-1) leaves them off, unlike the enabled flag.
        if (builder.eventsEnabled != 0 && builder.eventsEnabled == 1) {
            eventsEnabled = true;
        } else {
            eventsEnabled = false;
        }
        if (builder.sessionEnabled != 0 && builder.sessionEnabled == 1) {
            sessionEnabled = true;
        } else {
            sessionEnabled = false;
        }
    }


    @Override
    public final String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        // Builds a summary with decoded labels; a single quote follows the app key and a closing
        // brace ends it.
        stringbuilder.append(StringDecoder._se_v1("").intern()).append(enabled).append(StringDecoder._se_v1("").intern()).append(appKey).append('\'').append(StringDecoder._se_v1("").intern()).append(maxFileSize).append(StringDecoder._se_v1("").intern()).append(eventsEnabled).append(StringDecoder._se_v1("").intern()).append(sessionEnabled).append(StringDecoder._se_v1("").intern()).append(uploadInterval).append(StringDecoder._se_v1("").intern()).append(checkInterval).append('}');
        return stringbuilder.toString();
    }

}
