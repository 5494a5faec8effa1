package com.xiaomi.push;

/** Names a stats event by its type number. */
public final class EventNames {

    private EventNames() {
    }

    public static String nameOf(int type) {
        return "event_" + type;
    }
}
