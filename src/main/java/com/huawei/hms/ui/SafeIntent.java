package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

/** An Intent copy whose getters do not throw on malformed extras sent by other apps. */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (Throwable e) {
            return null;
        }
    }
}
