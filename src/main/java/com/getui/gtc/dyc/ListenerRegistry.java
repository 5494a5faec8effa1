/*
 * Holds the listeners that ConfigManager.saveConfig calls after each save. register ignores null
 * and listeners already present.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.logging.DycLogger;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of configuration changes. */
public final class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    /**
     * Copy-on-write, so announce iterates over a snapshot, and listeners added or removed during a
     * notification do not disturb it.
     */
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ConfigListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    void announce(String name, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            try {
                // Each listener runs in its own try, so one that throws is logged and the rest are
                // still told. All of them run on the thread that saved.
                listener.onConfigChanged(name, config);
            } catch (Throwable t) {
                DycLogger.logException(t);
            }
        }
    }
}
