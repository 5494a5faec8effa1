/*
 * Keeps a list of candidate server addresses for one connection type and probes them in the
 * background to decide which to use first. At construction the list is restored from a saved JSON
 * snapshot when that snapshot is fresh and matches the configured default list; otherwise it is
 * rebuilt from the defaults. Each address gets a SocketProbe in entryMap, keyed by host. startAll
 * submits the probes to a shared thread pool, and each result comes back through the RouteStrategy
 * built by createStrategy. On success that strategy records the address, re-sorts the Connection's
 * routes, upgrades the state and saves it. Every result also queues a debounced snapshot write on
 * a background handler thread.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.ByteUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.control.ConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrRouteManager {
    /**
     * Built once from a fixed prefix plus the class name, and prepended to every log line this
     * class writes.
     */
    private static final String logTag = new StringBuilder(StringDecoder._se_v1("").intern()).append(XfrRouteManager.class.getName()).toString();
    /**
     * Created lazily by scheduleSave, which posts delayed snapshot writes to it on its own
     * HandlerThread.
     */
    private Handler handler;

    /**
     * One probe per address, keyed by host and guarded by entryLock. Insertion order matters
     * because syncDefaults trims and reuses probes by position.
     */
    protected final Map<String, SocketProbe> entryMap;
    /**
     * Holds the addresses restored from a snapshot or reported by a successful probe, keyed by
     * host. putRoute and clearRoutes touch it under routeLock.
     */
    protected final Map<String, CachedAddress> routeMap;
    /**
     * Wall-clock milliseconds of the last snapshot or probe round. When it is 0, the age checks
     * below measure the age as the whole current epoch time.
     */
    protected long lastUpdateTime;

    private final Object routeLock;
    private final Object entryLock;
    /**
     * Holds the ordered route list, its current index, the attempt counters and the upgrade state.
     * persistConfig saves the counters and state separately from the route snapshot.
     */
    protected Connection state;

    /**
     * Orders entries by ascending ttl of their address, using the difference of the two ttls cast
     * to int. For example, ttls 300 and 600 give -300, so the first entry sorts ahead.
     */
    private final Comparator<Map.Entry<String, CachedAddress>> entryComparator = new Comparator<Map.Entry<String, CachedAddress>>() {
        @Override
        public int compare(Map.Entry<String, CachedAddress> o1, Map.Entry<String, CachedAddress> o2) {
            return (int) (o1.getValue().getTtl() - o2.getValue().getTtl());
        }
    };

    /**
     * Routes come from savedRoutes only when the snapshot is younger than the cache interval and
     * its hosts pass the check against the default list; every other path ends in loadDefaults.
     * Counters and state are then restored from savedState, but only on the multiple-address
     * branch.
     */
    public XfrRouteManager(String savedRoutes, String savedState) {
        entryMap = new LinkedHashMap<>();
        routeMap = new HashMap<>();
        routeLock = new Object();
        entryLock = new Object();
        state = new Connection();

        // With a single configured address nothing saved is read. loadDefaults then builds that
        // one route without any probe, because addEntry only runs when there is more than one
        // default.
        if (SDKUrlConfig.hasMultipleXfr()) {
            JSONArray routesArray = null;

            if (!TextUtils.isEmpty(savedRoutes)) {
                JSONObject configObject = null;
                try {
                    configObject = new JSONObject(savedRoutes);
                } catch (JSONException ignored) {
                }
                // A snapshot that fails to parse, or parses to an empty object, is treated like
                // having no snapshot.
                if (configObject == null || configObject.length() == 0) {
                    loadDefaults();
                } else {
                    String timeKey = StringDecoder._se_v1("").intern();
                    // If the time field is missing or unreadable, lastUpdateTime stays at its
                    // current value, which is 0 on a fresh instance.
                    if (configObject.has(timeKey)) {
                        try {
                            lastUpdateTime = configObject.getLong(timeKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    // the cached routes are only used while they are younger than the cache interval
                    long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
                    if (elapsed < PushConstants.XFR_CACHE_INTERVAL) {
                        String routesKey = StringDecoder._se_v1("").intern();
                        if (configObject.has(routesKey)) {
                            try {
                                routesArray = configObject.getJSONArray(routesKey);
                            } catch (JSONException ignored) {
                            }
                        }
                        if (routesArray == null || routesArray.length() == 0) {
                            loadDefaults();
                        } else {
                            List<String> cachedUrls = parseUrls(routesArray);
                            if (cachedUrls.isEmpty()) {
                                loadDefaults();
                            } else {
                                // retainAll keeps the defaults that also appear in the cache, and
                                // the sizes are then compared. With defaults [a,b,c]: a cache of
                                // [a,c] gives [a,c], sizes 2 and 2, so the cache is used. A cache
                                // of [a,d] gives [a], sizes 1 and 2, so the defaults are loaded
                                // instead.
                                List<String> defaultUrls = fetchDefaultList();
                                List<String> intersection = new ArrayList<>(defaultUrls);
                                intersection.retainAll(cachedUrls);
                                if (intersection.size() == cachedUrls.size()) {
                                    PushLog.log(logTag + StringDecoder._se_v1("").intern());
                                    loadItems(routesArray);
                                } else {
                                    PushLog.log(logTag + StringDecoder._se_v1("").intern());
                                    intersection.clear();
                                    defaultUrls.clear();
                                    cachedUrls.clear();
                                    loadDefaults();
                                }
                            }
                        }
                    } else {
                        loadDefaults();
                    }
                }
            } else {
                loadDefaults();
            }

            // Read independently of where the routes came from, so counters survive a fallback to
            // the defaults.
            if (!TextUtils.isEmpty(savedState)) {
                JSONObject stateObject = null;
                try {
                    stateObject = new JSONObject(savedState);
                } catch (JSONException ignored) {
                }
                if (stateObject != null && stateObject.length() != 0) {
                    String countKey = StringDecoder._se_v1("").intern();
                    if (stateObject.has(countKey)) {
                        try {
                            state.attemptCount = stateObject.getInt(countKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    String lastAttemptKey = StringDecoder._se_v1("").intern();
                    if (stateObject.has(lastAttemptKey)) {
                        try {
                            state.lastAttemptTime = stateObject.getLong(lastAttemptKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    String firstAttemptKey = StringDecoder._se_v1("").intern();
                    if (stateObject.has(firstAttemptKey)) {
                        try {
                            state.firstAttemptTime = stateObject.getLong(firstAttemptKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    String stateKey = StringDecoder._se_v1("").intern();
                    if (stateObject.has(stateKey)) {
                        try {
                            state.currentState = Connection.State.fromCode(stateObject.getInt(stateKey));
                            // A state restored as INITIAL also has its dirty flag set.
                            if (state.currentState == Connection.State.INITIAL) {
                                state.dirty.set(true);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        } else {
            loadDefaults();
        }
    }

    /**
     * Returns null when the host field is absent. Every other field is optional and keeps the
     * CachedAddress default when missing. A field of the wrong type throws JSONException to the
     * caller.
     */
    private static CachedAddress parseRoute(JSONObject item) throws JSONException {
        String hostKey = StringDecoder._se_v1("").intern();
        if (!item.has(hostKey)) {
            return null;
        }
        CachedAddress route = new CachedAddress();
        route.setHost(item.getString(hostKey));

        String portKey = StringDecoder._se_v1("").intern();
        if (item.has(portKey)) {
            route.port = item.getInt(portKey);
        }
        String ipKey = StringDecoder._se_v1("").intern();
        if (item.has(ipKey)) {
            route.ip = item.getString(ipKey);
        }
        String ttlKey = StringDecoder._se_v1("").intern();
        if (item.has(ttlKey)) {
            route.ttl = item.getLong(ttlKey);
        }
        String timestampKey = StringDecoder._se_v1("").intern();
        if (item.has(timestampKey)) {
            route.timestamp = item.getLong(timestampKey);
        }
        String validKey = StringDecoder._se_v1("").intern();
        if (item.has(validKey)) {
            route.valid = item.getBoolean(validKey);
        }
        return route;
    }

    /**
     * Reads one string field from each element in order. The first element that is not an object,
     * or that lacks the field, ends the loop but keeps what was read so far. For example, [good,
     * bad, good] yields one URL.
     */
    private static List<String> parseUrls(JSONArray urlArray) {
        List<String> urls = new ArrayList<>();
        try {
            for (int i = 0; i < urlArray.length(); i++) {
                urls.add(urlArray.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception ignored) {
        }
        return urls;
    }

    /**
     * Resets lastUpdateTime to 0, so later age checks see these defaults as expired. It then
     * builds one route per configured URL and hands the list to the Connection.
     */
    private void loadDefaults() {
        lastUpdateTime = 0L;
        String aliasKey = StringDecoder._se_v1("").intern();
        // A constant string is written to the alias slot that matches this manager's type. That
        // happens only when the PushConfig field checked for that type is non-null.
        if (isPrimary()) {
            if (PushConfig.aliasAlt != null) {
                SettingsStore.getInstance().setAlias(aliasKey, true);
            }
        } else if (PushConfig.alias != null) {
            SettingsStore.getInstance().setAlias(aliasKey, false);
        }

        List<String> defaults = fetchDefaultList();
        List<CachedAddress> routes = new ArrayList<>();
        for (String url : defaults) {
            // The port is the third element of ByteUtils.split. A URL that splits into fewer than
            // three parts, or has a non-numeric port, throws out of this method, and out of the
            // constructor when called from there.
            CachedAddress route = new CachedAddress(url, Integer.parseInt(ByteUtils.split(url)[2]));
            if (defaults.size() > 1) {
                addEntry(route);
            }
            routes.add(route);
        }
        state.setRoutes(routes);
        defaults.clear();
    }

    private static List<String> fetchDefaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Creates a probe whose results come back through a fresh strategy from createStrategy. Probes
     * made for the SECONDARY type start with connected set to true. A host that is already present
     * is replaced in the map.
     */
    private void addEntry(CachedAddress route) {
        SocketProbe probe = new SocketProbe();
        probe.connected = getType() == PushConstants.XfrType.SECONDARY;
        probe.setListener(createStrategy());
        probe.address = route;
        synchronized (entryLock) {
            entryMap.put(route.getHost(), probe);
        }
    }

    /**
     * Runs the same restore logic as the constructor's first half, without the multiple-address
     * check. An empty string goes straight to the defaults.
     */
    private void loadFromCache(String cachedJson) {
        if (TextUtils.isEmpty(cachedJson)) {
            loadDefaults();
            return;
        }
        JSONArray routesArray = null;
        JSONObject configObject = null;
        try {
            configObject = new JSONObject(cachedJson);
        } catch (JSONException ignored) {
        }
        if (configObject == null || configObject.length() == 0) {
            loadDefaults();
        } else {
            String timeKey = StringDecoder._se_v1("").intern();
            if (configObject.has(timeKey)) {
                try {
                    lastUpdateTime = configObject.getLong(timeKey);
                } catch (JSONException ignored) {
                }
            }

            // The comparison is >=, so a snapshot exactly one interval old already counts as
            // expired.
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= PushConstants.XFR_CACHE_INTERVAL) {
                loadDefaults();
            } else {
                String routesKey = StringDecoder._se_v1("").intern();
                if (configObject.has(routesKey)) {
                    try {
                        routesArray = configObject.getJSONArray(routesKey);
                    } catch (JSONException ignored) {
                    }
                }
                if (routesArray == null || routesArray.length() == 0) {
                    loadDefaults();
                } else {
                    List<String> cachedUrls = parseUrls(routesArray);
                    if (cachedUrls.isEmpty()) {
                        loadDefaults();
                    } else {
                        List<String> defaults = fetchDefaultList();
                        List<String> intersection = new ArrayList<>(defaults);
                        intersection.retainAll(cachedUrls);
                        if (intersection.size() != cachedUrls.size()) {
                            PushLog.log(logTag + StringDecoder._se_v1("").intern());
                            intersection.clear();
                            defaults.clear();
                            cachedUrls.clear();
                            loadDefaults();
                        } else {
                            PushLog.log(logTag + StringDecoder._se_v1("").intern());
                            loadItems(routesArray);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds routes from the snapshot array, registering each one in routeMap, giving it a probe
     * and finally passing the list to the Connection.
     */
    private void loadItems(JSONArray entries) {
        String validKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        String ttlKey = StringDecoder._se_v1("").intern();
        String ipKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String errorKey = StringDecoder._se_v1("").intern();
        String hostKey = StringDecoder._se_v1("").intern();
        try {
            List<CachedAddress> routes = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                CachedAddress route = null;
                JSONObject item = entries.getJSONObject(i);
                if (item.has(hostKey)) {
                    route = new CachedAddress();
                    route.setHost(item.getString(hostKey));
                    if (item.has(portKey)) {
                        route.port = item.getInt(portKey);
                    }
                    if (item.has(ipKey)) {
                        route.ip = item.getString(ipKey);
                    }
                    if (item.has(ttlKey)) {
                        route.ttl = item.getLong(ttlKey);
                    }
                    if (item.has(timeKey)) {
                        route.timestamp = item.getLong(timeKey);
                    }
                    if (item.has(validKey)) {
                        route.valid = item.getBoolean(validKey);
                    }
                }
                if (route != null) {
                    routeMap.put(route.getHost(), route);
                } else {
                    // This branch only runs for an element without a host field. getString then
                    // throws on the missing key, so routeMap is cleared and the whole list falls
                    // back to the defaults.
                    try {
                        route = createRoute(item.getString(hostKey));
                    } catch (Exception e) {
                        PushLog.log(logTag + errorKey + e.toString());
                        routeMap.clear();
                        loadDefaults();
                        // The return skips setRoutes below, because loadDefaults has already set
                        // the defaults' routes.
                        return;
                    }
                }
                if (route != null) {
                    addEntry(route);
                    routes.add(route);
                }
            }
            state.setRoutes(routes);
        } catch (Exception e) {
            PushLog.log(logTag + errorKey + e.toString());
        }
    }

    /**
     * Restores the same four Connection fields as the constructor's savedState block. Missing,
     * unparseable or empty input leaves them unchanged.
     */
    private void loadState(String savedState) {
        if (TextUtils.isEmpty(savedState)) {
            return;
        }
        JSONObject stateObject = null;
        try {
            stateObject = new JSONObject(savedState);
        } catch (JSONException ignored) {
        }
        if (stateObject == null || stateObject.length() == 0) {
            return;
        }
        String countKey = StringDecoder._se_v1("").intern();
        if (stateObject.has(countKey)) {
            try {
                state.attemptCount = stateObject.getInt(countKey);
            } catch (JSONException ignored) {
            }
        }
        String lastAttemptKey = StringDecoder._se_v1("").intern();
        if (stateObject.has(lastAttemptKey)) {
            try {
                state.lastAttemptTime = stateObject.getLong(lastAttemptKey);
            } catch (JSONException ignored) {
            }
        }
        String firstAttemptKey = StringDecoder._se_v1("").intern();
        if (stateObject.has(firstAttemptKey)) {
            try {
                state.firstAttemptTime = stateObject.getLong(firstAttemptKey);
            } catch (JSONException ignored) {
            }
        }
        String stateKey = StringDecoder._se_v1("").intern();
        if (stateObject.has(stateKey)) {
            try {
                state.currentState = Connection.State.fromCode(stateObject.getInt(stateKey));
                if (state.currentState == Connection.State.INITIAL) {
                    state.dirty.set(true);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The whole URL becomes the host, and the third element of ByteUtils.split becomes the port.
     * The same split rule applies as in loadDefaults.
     */
    private static CachedAddress createRoute(String url) {
        CachedAddress route = new CachedAddress();
        String[] parts = ByteUtils.split(url);
        route.setHost(url);
        route.port = Integer.parseInt(parts[2]);
        return route;
    }

    /**
     * Writes the same constant to both the primary and the secondary alias slot, whichever type
     * this manager is.
     */
    protected static void notifyChange() {
        String key = StringDecoder._se_v1("").intern();
        SettingsStore.getInstance().setAlias(key, true);
        SettingsStore.getInstance().setAlias(key, false);
    }

    private void clearRoutes() {
        synchronized (routeLock) {
            routeMap.clear();
        }
    }

    /**
     * Once the age reaches twice the interval minus 3600, it logs, sets the running flag and
     * returns true. Otherwise getAndSet lets only the first caller schedule ReconnectTask, using
     * the time left until one interval. For example, with a 10000 ms interval and 4000 ms elapsed,
     * the threshold is 16400 and the delay is 6000.
     */
    private boolean shouldRetryLater() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        if (elapsed >= PushConstants.XFR_CACHE_INTERVAL * 2 - 3600) {
            PushLog.log(logTag + StringDecoder._se_v1("").intern() + PushConstants.XFR_CACHE_INTERVAL / 1000 + StringDecoder._se_v1("").intern());
            ReconnectTask.running.set(true);
            return true;
        } else {
            if (!ReconnectTask.running.getAndSet(true)) {
                long delay = Math.abs(PushConstants.XFR_CACHE_INTERVAL - elapsed);
                ReconnectTask.getInstance().scheduleDelay(delay);
                PushLog.log(logTag + StringDecoder._se_v1("").intern() + delay);
            }
            return false;
        }
    }

    private boolean isPrimary() {
        return getType() == PushConstants.XfrType.PRIMARY;
    }

    /**
     * Scans the entries and compares keys with equals, so a null host finds nothing and returns
     * null.
     */
    protected final SocketProbe findEntry(String host) {
        synchronized (entryLock) {
            for (Map.Entry<String, SocketProbe> entry : entryMap.entrySet()) {
                if (entry.getKey().equals(host)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * routeLock is released before the Connection's routesLock is taken, so this method never
     * holds both at once.
     */
    protected final void putRoute(CachedAddress route) {
        synchronized (routeLock) {
            routeMap.put(route.getHost(), route);
        }
        Connection current = state;
        // restart from the first route and reorder the routes
        synchronized (current.routesLock) {
            current.currentIndex = 0;
            Collections.sort(current.routes, current.routeComparator);
        }
    }

    /**
     * PRIMARY selects the primary storage slots in the persist methods, and any other value
     * selects the secondary ones. SECONDARY also makes new probes start connected.
     */
    public abstract int getType();

    /** Each successful probe puts its route first, upgrades the state and saves it; every probe saves the routes. */
    public final RouteStrategy createStrategy() {
        // putRoute runs before upgradeState, so the route list is already re-sorted when an
        // upgrade starts the service and restarts the connection.
        return new RouteStrategy() {
            @Override
            public void onProbeResult(PushConstants.ProbeStatus status, CachedAddress address) {
                if (status == PushConstants.ProbeStatus.success) {
                    putRoute(address);
                    upgradeState();
                    persistConfig();
                }
                scheduleSave();
            }
        };
    }

    /** Forgets the saved routes. */
    public static void clearSaved() {
        notifyChange();
    }

    /** Takes the configured address list again and probes it afresh. */
    public final void prepare() {
        syncDefaults();
    }

    /** Only the first configured address stays, unprobed. */
    public final void release() {
        resetToFirst();
    }

    /** Stops the running probes. */
    public final void stop() {
        resetEntries();
    }

    /**
     * Uses the same timing rule as shouldRetryLater. When the snapshot is old enough, every probe
     * starts now. Otherwise at most one delayed ReconnectTask is scheduled and nothing is probed.
     */
    public final void refreshIfExpired() {
        boolean shouldUpdate = true;
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        if (elapsed >= PushConstants.XFR_CACHE_INTERVAL * 2 - 3600) {
            PushLog.log(logTag + StringDecoder._se_v1("").intern() + PushConstants.XFR_CACHE_INTERVAL / 1000 + StringDecoder._se_v1("").intern());
            ReconnectTask.running.set(true);
        } else {
            if (!ReconnectTask.running.getAndSet(true)) {
                long delay = Math.abs(PushConstants.XFR_CACHE_INTERVAL - elapsed);
                ReconnectTask.getInstance().scheduleDelay(delay);
                PushLog.log(logTag + StringDecoder._se_v1("").intern() + delay);
            }
            shouldUpdate = false;
        }
        if (!shouldUpdate) {
            PushLog.log(new StringBuilder().append(logTag).append(StringDecoder._se_v1("").intern()).toString());
        } else {
            PushLog.log(new StringBuilder().append(logTag).append(StringDecoder._se_v1("").intern()).toString());
            startAll();
        }
    }

    /**
     * Each probe has its listener cleared before it is stopped. The probes stay in entryMap, so
     * startAll can later give them a new strategy and run them again.
     */
    public final void resetEntries() {
        synchronized (entryLock) {
            for (Map.Entry<String, SocketProbe> entry : entryMap.entrySet()) {
                entry.getValue().setListener(null);
                entry.getValue().stop();
            }
        }
    }

    /**
     * The probes are stopped, and extra ones are dropped from the front of the map. For example,
     * with 3 probes and 2 defaults, the first probe is detached and the other two take the new
     * addresses. With 2 probes and 3 defaults, both are reused and a third is added. Reused probes
     * keep the null listener set by resetEntries until startAll runs.
     */
    public final void syncDefaults() {
        resetEntries();
        clearRoutes();
        List<String> defaults = fetchDefaultList();
        synchronized (entryLock) {
            // This size is taken before any trimming, so for every default index below it a reused
            // probe exists in the probes list.
            int currentSize = entryMap.size();
            int defaultSize = defaults.size();
            if (defaultSize < currentSize) {
                int removeCount = currentSize - defaults.size();
                int removed = 0;
                Iterator<Map.Entry<String, SocketProbe>> iterator = entryMap.entrySet().iterator();
                while (iterator.hasNext() && removed < removeCount) {
                    iterator.next().getValue().detach();
                    iterator.remove();
                    removed++;
                }
            }
            List<SocketProbe> probes = new ArrayList<>(entryMap.values());
            entryMap.clear();

            List<CachedAddress> routes = new ArrayList<>();
            for (int i = 0; i < defaults.size(); i++) {
                CachedAddress route = new CachedAddress();
                String[] parts = ByteUtils.split(defaults.get(i));
                route.setHost(defaults.get(i));
                route.port = Integer.parseInt(parts[2]);
                if (i < currentSize) {
                    // reuse the existing probes for the new default routes
                    SocketProbe probe = probes.get(i);
                    probe.address = route;
                    entryMap.put(route.getHost(), probe);
                } else {
                    // Calls addEntry while entryLock is already held, which works because Java
                    // monitors are reentrant.
                    addEntry(route);
                }
                routes.add(route);
            }
            state.setRoutes(routes);
        }
    }

    /**
     * Every probe is detached and removed, leaving the Connection with one unprobed route built
     * from the first default URL. An empty default list throws IndexOutOfBoundsException here.
     */
    public final void resetToFirst() {
        resetEntries();
        clearRoutes();
        List<String> defaults = fetchDefaultList();
        synchronized (entryLock) {
            for (Map.Entry<String, SocketProbe> entry : entryMap.entrySet()) {
                entry.getValue().detach();
            }
            entryMap.clear();

            List<CachedAddress> routes = new ArrayList<>();
            CachedAddress route = new CachedAddress();
            String[] parts = ByteUtils.split(defaults.get(0));
            route.setHost(defaults.get(0));
            route.port = Integer.parseInt(parts[2]);
            routes.add(route);
            state.setRoutes(routes);
            routes.clear();
        }
    }

    /**
     * Stamps lastUpdateTime first, so the age checks count from this probe round. Each probe then
     * gets a fresh strategy and has its address reset before it is submitted.
     */
    public final void startAll() {
        lastUpdateTime = System.currentTimeMillis();
        synchronized (entryLock) {
            for (Map.Entry<String, SocketProbe> entry : entryMap.entrySet()) {
                entry.getValue().setListener(createStrategy());
                if (entry.getValue().address != null) {
                    entry.getValue().address.reset();
                }
                SocketProbe probe = entry.getValue();
                // the shared executor is created on first use
                synchronized (RouteStrategy.class) {
                    if (probe.listener != null) {
                        if (SocketProbe.executor == null) {
                            // The pool has no core threads, at most 12 threads, a 60-second
                            // keep-alive and a SynchronousQueue that holds nothing. A submission
                            // made while 12 tasks are still running is therefore rejected with
                            // RejectedExecutionException under the default policy.
                            SocketProbe.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        probe.future = SocketProbe.executor.submit(new SocketProbeTask(probe));
                    }
                }
            }
        }
    }

    /**
     * Writes a timestamp and an array with one JSON object per probe address into the slot for
     * this manager's type. The array is added to the object before it is filled; because
     * JSONObject keeps the reference, the entries added afterwards are saved too. An exception
     * stops the array at the entries already added.
     */
    public final synchronized void persistState() {
        lastUpdateTime = System.currentTimeMillis();
        JSONObject configObject = new JSONObject();
        JSONArray routesArray = new JSONArray();
        synchronized (entryLock) {
            try {
                String timeKey = StringDecoder._se_v1("").intern();
                configObject.put(timeKey, lastUpdateTime);
                String routesKey = StringDecoder._se_v1("").intern();
                configObject.put(routesKey, routesArray);
                for (Map.Entry<String, SocketProbe> entry : entryMap.entrySet()) {
                    JSONObject cachedObject = entry.getValue().address.toJson();
                    if (cachedObject != null) {
                        routesArray.put(cachedObject);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (configObject.length() > 0) {
            if (isPrimary()) {
                SettingsStore.getInstance().setAlias(configObject.toString(), true);
            } else {
                SettingsStore.getInstance().setAlias(configObject.toString(), false);
            }
        }
    }

    /**
     * Only INITIAL moves to UPGRADED, which starts the service and restarts the connection. Later
     * successes only log the state. The method is synchronized, so concurrent successful probes
     * upgrade only once.
     */
    protected final synchronized void upgradeState() {
        Connection current = state;
        PushLog.log(Connection.TAG + StringDecoder._se_v1("").intern() + current.currentState);
        if (current.currentState == Connection.State.INITIAL) {
            current.setState(Connection.State.UPGRADED);
            PushCore.service.start();
            ConnectionManager.restart(true);
        }
    }

    /**
     * Debounces writes: the previous pending save carrying the same token is removed, and a new
     * one is posted five seconds ahead. A burst of probe results therefore writes one snapshot,
     * five seconds after the last result. The token is an interned string, so the same instance is
     * passed each time, which Handler needs because it matches tokens by identity.
     */
    public final void scheduleSave() {
        synchronized (XfrRouteManager.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        String tag = StringDecoder._se_v1("").intern();
        handler.removeCallbacksAndMessages(tag);
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Any Throwable is swallowed, so a failed save does not escape the handler
                    // thread's loop.
                    persistState();
                } catch (Throwable ignored) {
                }
            }
        }, tag, SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Saves the four Connection fields that the constructor and loadState restore, into the token
     * slot that matches this manager's type.
     */
    protected final synchronized void persistConfig() {
        JSONObject configObject = new JSONObject();
        try {
            String countKey = StringDecoder._se_v1("").intern();
            configObject.put(countKey, state.attemptCount);
            String lastAttemptKey = StringDecoder._se_v1("").intern();
            configObject.put(lastAttemptKey, state.lastAttemptTime);
            String firstAttemptKey = StringDecoder._se_v1("").intern();
            configObject.put(firstAttemptKey, state.firstAttemptTime);
            String stateKey = StringDecoder._se_v1("").intern();
            configObject.put(stateKey, state.currentState.code);
        } catch (Exception ignored) {
        }
        if (configObject.length() > 0) {
            if (isPrimary()) {
                SettingsStore.getInstance().setTokenWithType(configObject.toString(), true);
            } else {
                SettingsStore.getInstance().setTokenWithType(configObject.toString(), false);
            }
        }
    }
}
