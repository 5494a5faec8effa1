package com.getui.gtc.api;

import com.getui.gtc.core.GtcManager2;

/** The public entry of gtc for the push code: hands its calls to the core {@link GtcManager2}. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo sdkInfo) {
        GtcManager2.InstanceHolder.getInstance().setSdkInfo(sdkInfo);
    }

    public void removeExt(String module, int[] ids) {
        GtcManager2.InstanceHolder.getInstance().clearCachedEntries(ids);
    }
}
