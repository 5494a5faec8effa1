package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** Route manager for the primary link type (routes saved under the settings' aliasAlt/tokenAlt). */
public final class PrimaryRouteManager extends XfrRouteManager {
    private static PrimaryRouteManager instance;

    private PrimaryRouteManager() {
        super(PushConfig.aliasAlt, PushConfig.tokenAlt);
    }

    public static synchronized PrimaryRouteManager getInstance() {
        if (instance == null) {
            instance = new PrimaryRouteManager();
        }
        return instance;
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

    @Override
    public final int getType() {
        return PushConstants.XfrType.PRIMARY;
    }

    @Override
    public final RouteStrategy createStrategy() {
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
}
