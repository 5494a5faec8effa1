package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** Route manager for the secondary link type (routes saved under the settings' alias/tokenNormal). */
public final class SecondaryRouteManager extends XfrRouteManager {
    private static SecondaryRouteManager instance;

    private SecondaryRouteManager() {
        super(PushConfig.alias, PushConfig.tokenNormal);
    }

    public static synchronized SecondaryRouteManager getInstance() {
        if (instance == null) {
            instance = new SecondaryRouteManager();
        }
        return instance;
    }

    @Override
    public final int getType() {
        return PushConstants.XfrType.SECONDARY;
    }
}
