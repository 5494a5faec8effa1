package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.util.LinkedHashMap;

public abstract class ReportManager {
    public static ReportSession session;

    public static synchronized ReportSession getSession() {
        if (session == null) {
            session = Uploader.INSTANCE.createSession();
        }
        return session;
    }

    public static void report(int i, String str, LinkedHashMap<String, String> linkedHashMap) {
        if (getSession() != null && UserUnlockState.instance.isUserUnlocked()) {
            if (i == 1 || i == 0) {
                session.report(i, str, linkedHashMap);
                return;
            }
            String str2 = "";
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(str2).intern());
            sb.append(i);
            Logger.info(StringDecoder.decode(str2).intern(), sb.toString());
        }
    }

    public static void close() {
        if (getSession() != null && UserUnlockState.instance.isUserUnlocked()) {
            session.notifyCode(-1);
        }
    }
}
