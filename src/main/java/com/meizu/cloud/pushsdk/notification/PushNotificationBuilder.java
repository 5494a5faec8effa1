package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Settings for the notifications built for one message; the app's callback may change them before the build. */
public class PushNotificationBuilder {
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
    }

    /** Package that receives the click (null: this app). */
    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }
}
