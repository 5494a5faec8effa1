/*
 * Holds the push client's process-wide state as public static fields with no accessors or locking,
 * so all readers and writers share one copy. CoreState and com.igexin.push.config.PushConfig
 * extend this class without adding members, so names read through them refer to these same fields.
 * AppContextHolder.init fills the context fields, the package name and the cache directory. Fields
 * without an initializer hold Java's defaults (false, 0, null) until something assigns them.
 */
package com.igexin.push.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push client's run-time state and settings, shared by the whole client
 * (filled from the settings store, the server's answers and the environment checks).
 */
public class PushConfig {
    public static boolean DEBUG_ENABLED;
    public static long DEBUG_UNTIL;
    public static String LOG_PREFIX = "";

    /**
     * AppContextHolder.init sets this field and appContext to the same application context, or to
     * the given context when it has none.
     */
    public static Context context;
    public static Context appContext;
    public static String packageName;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String channelId;
    public static String sdkVersion;
    public static String sdkInfo;
    public static String manufacturer;
    public static String productId;
    public static String serverSuffix;
    public static String deviceBrand = "";
    public static String deviceName = "";
    public static String brandList;
    public static String brandRules;
    public static String blockedNameKeywords = "";
    public static String watchedPackages;
    public static int packageListMode;

    /**
     * CommandSender copies this into each message and appends it to the target to form the send
     * key; while it is null, concatenation puts the text "null" there.
     */
    public static String clientId;
    public static long timestamp;
    /**
     * AppIdentity.getIdentifier returns this field as it is at the time of the call, so it gives
     * null until the field is assigned.
     */
    public static String identity;
    public static String identityToken;
    public static String cachedIdentityToken;
    public static String token;
    /**
     * PrimaryRouteManager passes aliasAlt and tokenAlt to its constructor when its single instance
     * is first made, and values assigned later do not reach it.
     */
    public static String tokenAlt;
    public static String tokenNormal;
    public static String secretKey;
    public static String zValue;
    public static String tValue;
    public static String eValue;
    public static long sValue;
    public static long vValue;
    public static String deviceId;
    public static String deviceSecret;
    public static long deviceTag;
    /**
     * SecondaryRouteManager takes alias and tokenNormal in the same way, once, when its single
     * instance is created.
     */
    public static String alias;
    public static String aliasAlt;
    public static String customTag;
    public static String customTagAlt;
    public static String extraTag;
    public static String region;
    public static String signature;
    public static String salt = "";
    public static String encodedKey;
    public static String checkKey;
    public static String checkValue;
    public static String altKey;
    public static String cryptKey = "";
    public static byte[] xorKey = new byte[0];
    public static String expectedValue;
    public static String feedbackValue;
    public static String header;
    public static long numericId;
    public static String cachedText;
    public static String configFilePath;
    public static String textFilePath;
    public static String cacheFilePath;
    /**
     * AppContextHolder.init sets this to the absolute cache path with a trailing separator, so a
     * file name can be appended directly.
     */
    public static String cacheDir;
    public static String logFilePrefix;
    public static Object primaryXfrCache;
    public static Object secondaryXfrCache;

    public static boolean initialized;
    public static boolean running;
    public static boolean enabled;
    /**
     * pushEnabled, connectEnabled, allowNetworkCheck and alarmEnabled start true; every other flag
     * here starts false.
     */
    public static boolean pushEnabled = true;
    public static boolean networkConnected;
    public static boolean networkAvailable;
    public static int networkState;
    public static int screenState;
    public static boolean online;
    public static boolean loggedIn;
    public static boolean serviceActive;
    public static boolean paused;
    public static boolean stopRequested;
    public static boolean startBlocked;
    public static boolean connectEnabled = true;
    public static int connectMode;
    public static boolean allowNetworkCheck = true;
    public static boolean alarmEnabled = true;
    public static boolean flagE;
    public static boolean valid;
    public static boolean taskDone;
    public static boolean optionLoaded;
    public static boolean taskInitDone;
    public static boolean networkInitDone;
    /**
     * The reference is final, so the flag changes through set or compareAndSet; unlike the plain
     * static fields, its reads and writes are visible across threads.
     */
    public static final AtomicBoolean executorReady = new AtomicBoolean();

    /**
     * This is separate from ServerConfig.heartbeatInterval, which IntervalManager and
     * HeartbeatIntervalSaveTask use, so writing one does not change the other.
     */
    public static long heartbeatInterval;
    public static long intervalMillis;
    public static long reconnectDelay;
    public static long retryDelay;
    public static int rapidRetryCount;
    public static long retryCount;
    public static long delayTime;
    public static long lastActivity;
    public static long lastCheckTime;
    public static long lastKeepAliveTime;
    public static long lastRecordTime;
    public static long lastStatsTime;
    public static long lastSyncTime;
    public static long lastUpdate;
    public static long nextAlarm;
    public static long firstRunTime;
    public static long recordId;
    public static long quota;
    public static long countLimit;
    public static int maxCount;
    public static int statusCode;
    public static int failureCount;
    public static int taskCount;
    public static int uploadCount;
    public static int maxRetryCount = 3;
    public static int maxBodySizeKb = 64;
    public static int sendTimeout;
    public static long sessionId;
    public static String sessionName;
    public static String extra;

    /**
     * The map references never change, but HashMap does no locking of its own, so code that shares
     * these maps across threads has to guard them itself.
     */
    public static final Map<String, Object> taskMap = new HashMap<>();
    public static final Map<String, Long> taskCache = new HashMap<>();
    public static final Map<String, Object> pendingTasks = new HashMap<>();
    public static final Map<String, Integer> notificationIds = new HashMap<>();

    public static void updateTimestamp(long ts) {
        timestamp = ts;
    }
}
