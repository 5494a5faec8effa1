package com.igexin.push;

import android.os.Bundle;

/** The push core as seen by gtc: asked to load itself with the data of a message. */
public interface GtPushInterface {
    boolean loadSdk(Bundle data);
}
