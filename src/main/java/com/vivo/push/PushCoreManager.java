/*
 * A process-wide singleton that keeps the application context and sends commands to the push
 * service package through PushLauncher. It also keeps two kinds of state: an in-memory map from
 * request id to result code, and tag and alias sets stored in a private SharedPreferences file.
 * init must run before anything else does useful work. sendCommand, isPushEnabled and the item
 * methods check for a null context and return early, so calls made before init are lost, not
 * queued. Every tag and alias edit goes through one read-modify-write helper under the instance
 * lock.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The client core: sends commands to the push service, keeps request results and the synced tags/aliases. */
public final class PushCoreManager {
    private static final PushCoreManager INSTANCE = new PushCoreManager();
    private static final String PREFS = "com.vivo.push.core";

    private Context context;
    private boolean verifyEnabled = false;
    /**
     * Keyed by request id, with every null id folded into one shared key so that dispatchResult
     * and getResult agree on it. A later result for the same id overwrites the earlier one, and
     * entries are never removed.
     */
    private final Map<String, Integer> results = new HashMap<String, Integer>();

    private PushCoreManager() {
    }

    public static PushCoreManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a shorter-lived component's context. PushPreferences is given that same
        // context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushPreferences.getInstance().init(this.context);
    }

    public Context getContext() { return context; }

    public void sendCommand(PushCommand command) {
        // Without init there is no context to launch with, so the command is only logged and then
        // dropped.
        if (context == null) {
            PushLogger.error("PushCoreManager", "sendCommand before init: " + command);
            return;
        }
        PushLauncher.sendToPackage(context, PackageUtils.PUSH_SERVICE_PACKAGE, command);
    }

    /** Records the result code of a request (by its request id). */
    public synchronized void dispatchResult(String requestId, int code) {
        results.put(requestId == null ? "" : requestId, code);
        PushLogger.debug("PushCoreManager", "result " + requestId + " = " + code);
    }

    public void recordResult(String requestId, int code) { dispatchResult(requestId, code); }

    public synchronized Integer getResult(String requestId) { return results.get(requestId == null ? "" : requestId); }

    public void setVerifyEnabled(boolean enabled) { verifyEnabled = enabled; }
    public boolean isVerifyEnabled() { return verifyEnabled; }
    public boolean needVerifySignature() { return verifyEnabled; }

    public boolean isPushEnabled() {
        return context != null && ClientConfigManagerImpl.getInstance(context).isEnablePush();
    }

    /** The installed push service app's version code, -1 when it is absent. */
    public long getPushVersion() {
        // Any failure, such as the package not being installed, gives -1 instead of an exception.
        try {
            return context.getPackageManager().getPackageInfo(PackageUtils.PUSH_SERVICE_PACKAGE, 0).versionCode;
        } catch (Exception e) {
            return -1L;
        }
    }

    public synchronized void dumpState() {
        PushLogger.debug("PushCoreManager", "version=" + getPushVersion() + " verify=" + verifyEnabled + " results=" + results
                + " tags=" + getItems("tags") + " aliases=" + getItems("aliases"));
    }

    private SharedPreferences prefs() { return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    public synchronized Set<String> getItems(String key) {
        if (context == null) return new HashSet<String>();
        // Returns a new set because the set from getStringSet must not be changed in place;
        // callers may edit the result freely.
        return new HashSet<String>(prefs().getStringSet(key, new HashSet<String>()));
    }

    private synchronized void change(String key, List<String> add, String remove) {
        if (context == null) return;
        // getItems already returns a copy, so this edit touches nothing stored until putStringSet
        // replaces the whole set. Adds run before the removal, so removal wins. Example: stored
        // {a,b}, add [c,a], remove a gives {b,c}.
        Set<String> set = getItems(key);
        if (add != null) set.addAll(add);
        if (remove != null) set.remove(remove);
        // apply writes to disk in the background, but later reads through prefs() see the new set
        // at once.
        prefs().edit().putStringSet(key, set).apply();
    }

    /** Tags added by the service. */
    public void storeAddedItems(List<String> tags) { change("tags", tags, null); }
    /** A tag removed by the service. */
    public void storeRemovedItem(String tag) { change("tags", null, tag); }
    /** Aliases set by the service. */
    public void saveFirstItems(List<String> aliases) { change("aliases", aliases, null); }
    /** Aliases deleted by the service. */
    public synchronized void saveSecondItems(List<String> aliases) {
        if (aliases == null) return;
        // Each alias is removed in its own read-modify-write pass. Holding this lock across the
        // loop keeps other edits from landing between passes.
        for (String a : aliases) change("aliases", null, a);
    }
}
