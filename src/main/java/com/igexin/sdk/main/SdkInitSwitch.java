package com.igexin.sdk.main;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the client may start: a preference the app may set to false (on by default). */
public class SdkInitSwitch {

    public static final String PREFS = "push_sdk_init";
    public static final String KEY_ON = "switch_on";

    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_ON, true);
    }
}
