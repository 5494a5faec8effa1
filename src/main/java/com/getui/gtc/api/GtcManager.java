package com.getui.gtc.api;

import com.getui.gtc.core.GtcCore;

/** The public entry of gtc for the push code: hands its calls to the core {@link GtcCore}. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo sdkInfo) {
        GtcCore.InstanceHolder.getInstance().setSdkInfo(sdkInfo);
    }

    public void removeExt(String module, int[] ids) {
        GtcCore.InstanceHolder.getInstance().clearCachedEntries(ids);
    }
}
