package com.igexin.assist.sdk;

import android.content.Context;

/** A phone maker's push channel the client can hand work to. */
public interface BrandProvider {

    boolean isSupport();

    String getBrandCode();

    void turnOffPush(Context context);

    void setSilentTime(Context context, int startHour, int duration);
}
