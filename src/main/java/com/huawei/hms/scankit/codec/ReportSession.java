/*
 * Ties a tag to a ScanResultHolder that is registered with AppBridge at construction, and sends
 * events for that tag to AnalyticsBridge. report sends an event only when checkReady finds the
 * holder slot or tag that its event type needs. setPrimaryConfig and setSecondaryConfig fill the
 * slots consulted for types 1 and 0. notifyCode sends a code without any readiness check.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.LinkedHashMap;

public class ReportSession {
    public String tag;

    public ScanResultHolder store;

    public ReportSession(String tag) {
        this.tag = tag;
        this.store = new ScanResultHolder(tag);
        AppBridge.getInstance().register(this.tag, this.store);
    }

    /**
     * Maps event type 0 to the second slot, 1 to the first, 2 to the fourth and 3 to the third;
     * any other type gets null.
     */
    private CacheEntry selectConfig(int eventType) {
        if (eventType == 0) {
            return this.store.getSecond();
        }
        if (eventType == 1) {
            return this.store.getFirst();
        }
        if (eventType != 2) {
            if (eventType != 3) {
                return null;
            }
            return this.store.getThird();
        }
        return this.store.getFourth();
    }

    /**
     * Type 2 is ready only when the tag equals a fixed decoded string. Other types need a selected
     * entry with a non-empty value, so unknown types always fail with a warning.
     */
    private boolean checkReady(int eventType) {
        String str = "";
        String intern = StringDecoder.decode(str).intern();
        if (eventType != 2) {
            CacheEntry selectConfig = selectConfig(eventType);
            if (selectConfig != null && !TextUtils.isEmpty(selectConfig.getValue())) {
                return true;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(str).intern());
            sb.append(eventType);
            Logger.warn(intern, sb.toString());
            return false;
        } else if (StringDecoder.decode(str).intern().equals(this.tag)) {
            return true;
        } else {
            Logger.warn(intern, StringDecoder.decode(str).intern());
            return false;
        }
    }

    public void notifyCode(int eventType) {
        String str = "";
        Object[] objArr = {this.tag, Integer.valueOf(eventType)};
        Logger.logFormat(StringDecoder.decode(str).intern(), StringDecoder.decode(str).intern(), objArr);
        AnalyticsBridge.getInstance().reportEvent(this.tag, eventType);
    }

    public void report(int eventType, String eventName, LinkedHashMap<String, String> params) {
        String str2 = "";
        Object[] objArr = {this.tag, Integer.valueOf(eventType)};
        String intern = StringDecoder.decode(str2).intern();
        Logger.logFormat(intern, StringDecoder.decode(str2).intern(), objArr);
        String intern2 = StringDecoder.decode(str2).intern();
        // The event is refused when InputChecks.isWithinLimit returns true for the name or when
        // the type is not ready.
        if (InputChecks.isWithinLimit(eventName) || !checkReady(eventType)) {
            Logger.warn(intern, LogBuilder.of(StringDecoder.decode(str2).intern()).append(this.tag).append(intern2).append(eventType).toString());
            return;
        }
        // Params that fail isMapWithinLimit are dropped, but the event is still sent with null
        // params.
        if (!InputChecks.isMapWithinLimit(params)) {
            Logger.warn(intern, LogBuilder.of(StringDecoder.decode(str2).intern()).append(this.tag).append(intern2).append(eventType).toString());
            params = null;
        }
        AnalyticsBridge.getInstance().reportEventWithParams(this.tag, eventType, eventName, params);
    }

    public void setPrimaryConfig(CacheEntry cacheEntry) {
        String str = "";
        String message = LogBuilder.of(StringDecoder.decode(str).intern()).append(this.tag).toString();
        String intern = StringDecoder.decode(str).intern();
        Logger.info(intern, message);
        // A null entry clears the first slot, so type 1 events fail checkReady until a new entry
        // is set.
        if (cacheEntry == null) {
            Logger.warn(intern, StringDecoder.decode(str).intern());
            this.store.setFirst(null);
            return;
        }
        this.store.setFirst(cacheEntry);
    }

    public void setSecondaryConfig(CacheEntry cacheEntry) {
        String str = "";
        String message = LogBuilder.of(StringDecoder.decode(str).intern()).append(this.tag).toString();
        String intern = StringDecoder.decode(str).intern();
        Logger.info(intern, message);
        // Likewise, null clears the second slot that type 0 events need.
        if (cacheEntry == null) {
            this.store.setSecond(null);
            Logger.warn(intern, StringDecoder.decode(str).intern());
            return;
        }
        this.store.setSecond(cacheEntry);
    }
}
