/*
 * Static lookups over CacheEntry nodes kept in the AppBridge holder for a key. Every accessor goes
 * through findEntry and falls back to a fixed value when no node exists. The fallbacks are "" for
 * string getters, null params, timestamp 0, level 7 and limit 10. shouldRetry and isActive fall
 * back to true, and isFlagged to false.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Map;

public abstract class CacheHelper {

    /**
     * Does nothing when no node exists, so getTimestamp keeps returning 0 for that pair.
     */
    public static void setTimestamp(String key, String secondaryKey, long val) {
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            cacheNode.setTimestamp(val);
        }
    }

    public static boolean isFlagged(String key, String secondaryKey) {
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        return cacheNode != null && cacheNode.isFlagged();
    }

    /**
     * A missing node reads as needing a retry.
     */
    public static boolean shouldRetry(String key, String secondaryKey) {
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        boolean isReportFail = true;
        if (cacheNode == null) {
            return isReportFail;
        }
        isReportFail = cacheNode.shouldRetry();
        return isReportFail;
    }

    /**
     * The only accessor whose fallback is null, so callers must null-check the map.
     */
    public static Map<String, String> getParams(String key, String secondaryKey) {
        Map<String, String> params = null;
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            params = cacheNode.getParams();
        }
        return params;
    }

    public static String getText(String key, String secondaryKey) {
        String text = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            text = cacheNode.getText();
        }
        return text;
    }

    public static long getTimestamp(String key, String secondaryKey) {
        long timestamp = 0;
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            timestamp = cacheNode.getTimestamp();
        }
        return timestamp;
    }

    /**
     * Returns null when AppBridge has no holder for the key. When the secondary key equals a
     * decoded default name, one node name is tried first and a second is the fallback. Any other
     * secondary key is looked up directly and may yield null.
     */
    public static CacheEntry findEntry(String key, String secondaryKey) {
        ScanResultHolder resultHolder =
                AppBridge.getInstance().getHolder(key);
        if (resultHolder != null) {
            String defaultKey = StringDecoder.decode("").intern();
            if (defaultKey.equals(secondaryKey)) {
                CacheEntry attrCacheNode = resultHolder.getNode(StringDecoder.decode("").intern());
                if (attrCacheNode == null) {
                    return resultHolder.getNode(StringDecoder.decode("").intern());
                } else {
                    return attrCacheNode;
                }
            } else {
                return resultHolder.getNode(secondaryKey);
            }
        }
        return null;
    }

    public static String getSignature(String key, String secondaryKey) {
        String signature = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            signature = cacheNode.getSignature();
        }
        return signature;
    }


    public static String getHash(String key, String secondaryKey) {
        String hash = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            hash = cacheNode.getHash();
        }
        return hash;
    }

    public static String getToken(String key, String secondaryKey) {
        String token = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            token = cacheNode.getToken();
        }
        return token;
    }

    public static String getKey(String key, String secondaryKey) {
        String cacheKey = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            cacheKey = cacheNode.getKey();
        }
        return cacheKey;
    }

    public static String getName(String key, String secondaryKey) {
        String name = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            name = cacheNode.getName();
        }
        return name;
    }

    public static String getValue(String key, String secondaryKey) {
        String value = "";
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            value = cacheNode.getValue();
        }
        return value;
    }

    /**
     * The default of 7 applies only when no node exists; a node's own level is returned as is.
     */
    public static int getLevel(String key, String secondaryKey) {
        int sensitivityLevel = 7;
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            sensitivityLevel = cacheNode.getLevel();
        }
        return sensitivityLevel;
    }

    /**
     * The limit of 10 likewise applies only when there is no node.
     */
    public static int getLimit(String key, String secondaryKey) {
        int repeatabilityLimit = 10;
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            repeatabilityLimit = cacheNode.getLimit();
        }
        return repeatabilityLimit;
    }

    /**
     * A missing node counts as active, so AnalyticsReporter.reportIfDue does not skip unknown
     * pairs.
     */
    public static boolean isActive(String key, String secondaryKey) {
        boolean hasActivities = true;
        CacheEntry cacheNode = findEntry(key, secondaryKey);
        if (cacheNode != null) {
            hasActivities = cacheNode.isActive();
        }
        return hasActivities;
    }
}
