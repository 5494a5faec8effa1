package com.getui.gtc.push;

/** Told whether the push SDK loaded. */
public interface SdkLoadCallback {
    void onLoaded(boolean loaded);
}
