package com.xiaomi.push;

/** Names a stats event by its type number. */
public final class am {

    private am() {
    }

    public static String a(int type) {
        return "event_" + type;
    }
}
