/*
 * Keeps one lazily created ReportSession and forwards to it only once a session exists and
 * UserUnlockState reports the user as unlocked. Event types 0 and 1 reach the session; any other
 * type is only logged.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.util.LinkedHashMap;

public abstract class ReportManager {
    public static ReportSession session;

    /**
     * Synchronized so that concurrent first calls create only one session; if createSession
     * returns null, the next call tries again.
     */
    public static synchronized ReportSession getSession() {
        if (session == null) {
            session = Uploader.INSTANCE.createSession();
        }
        return session;
    }

    public static void report(int eventType, String eventName, LinkedHashMap<String, String> params) {
        if (getSession() != null && UserUnlockState.instance.isUserUnlocked()) {
            if (eventType == 1 || eventType == 0) {
                session.report(eventType, eventName, params);
                return;
            }
            String str2 = "";
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(str2).intern());
            sb.append(eventType);
            Logger.info(StringDecoder.decode(str2).intern(), sb.toString());
        }
    }

    public static void close() {
        if (getSession() != null && UserUnlockState.instance.isUserUnlocked()) {
            session.notifyCode(-1);
        }
    }
}
