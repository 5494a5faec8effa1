/*
 * Routes change notifications to registered callbacks. The singleton's notifyAdded, notifyRemoved
 * and notifyUpdated each pass a fixed event code (1, 0 or 2) and the IntentWrapper to one shared
 * static Listener. That listener calls every registered Callback in registration order. Its
 * callback list is locked on the list itself, so adding, removing and dispatching never overlap
 * across threads. Callers get the listener through getListeners to register callbacks.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.updatesdk.core.intent.IntentWrapper;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();
    private static Listener listeners = new Listener() {
        // Only this anonymous listener touches the list, and each access locks on it.
        private final List<Callback> callbacks = new ArrayList();

        @Override
        public void onEvent(int i, IntentWrapper intentWrapper) {
            // Callbacks run on the notifying thread while the lock is held, so a slow callback
            // delays registration and removal on other threads.
            synchronized (this.callbacks) {
                for (Callback callback : this.callbacks) {
                    callback.onEvent(i, intentWrapper);
                }
            }
        }

        @Override
        public void addCallback(Callback callback) {
            synchronized (this.callbacks) {
                // Null callbacks are ignored, and the contains check keeps each callback
                // registered at most once, so adding it a second time does nothing.
                if (callback == null) {
                    return;
                } else if (!this.callbacks.contains(callback)) {
                    try {
                        this.callbacks.add(callback);
                    } catch (UnsupportedOperationException e) {
                        UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    } catch (ClassCastException e) {
                        UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    } catch (IllegalArgumentException e) {
                        UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    }
                }
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            synchronized (this.callbacks) {
                try {
                    // Removing a callback that was never registered, or null, leaves the list
                    // unchanged.
                    this.callbacks.remove(callback);
                } catch (UnsupportedOperationException e) {
                    UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    };

    public static Listener getListeners() {
        return listeners;
    }

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void notifyAdded(IntentWrapper intentWrapper) {
        listeners.onEvent(1, intentWrapper);
    }

    public void notifyRemoved(IntentWrapper intentWrapper) {
        listeners.onEvent(0, intentWrapper);
    }

    public void notifyUpdated(IntentWrapper intentWrapper) {
        listeners.onEvent(2, intentWrapper);
    }
}
