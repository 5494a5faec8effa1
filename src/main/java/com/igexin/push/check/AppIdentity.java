package com.igexin.push.check;

import com.igexin.push.core.PushConfig;

/** The identity this install presents to the server (generated with the device id and kept in the settings). */
final class AppIdentity {

    private AppIdentity() {
    }

    static String getIdentifier() {
        return PushConfig.identity;
    }
}
