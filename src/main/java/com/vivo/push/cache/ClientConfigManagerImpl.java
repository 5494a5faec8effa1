package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The client's push settings (push on/off, debug), kept in shared preferences. */
public final class ClientConfigManagerImpl {
    private static final String PREFS = "com.vivo.push.client_config";
    private static final String KEY_ENABLE = "enable_push";
    private static final String KEY_DEBUG = "debug";
    private static volatile ClientConfigManagerImpl instance;

    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientConfigManagerImpl.class) {
                if (instance == null) instance = new ClientConfigManagerImpl(context);
            }
        }
        return instance;
    }

    public static synchronized void resetAll() {
        instance = null;
    }

    public boolean isEnablePush() { return prefs.getBoolean(KEY_ENABLE, true); }

    public void setEnablePush(boolean enable) { prefs.edit().putBoolean(KEY_ENABLE, enable).apply(); }

    public boolean isDebug() { return prefs.getBoolean(KEY_DEBUG, false); }

    /** Stores the debug switch sent by the service (non-zero = on) and returns it. */
    public boolean isDebug(int code) {
        boolean on = code != 0;
        prefs.edit().putBoolean(KEY_DEBUG, on).apply();
        return on;
    }

    /** Push was turned off on the service side: switch it off here too. */
    public void clearPush() { setEnablePush(false); }
}
