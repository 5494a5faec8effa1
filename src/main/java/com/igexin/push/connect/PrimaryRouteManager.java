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

    @Override
    public final int getType() {
        return PushConstants.XfrType.PRIMARY;
    }
}
