package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Locale;
import java.util.Objects;

public class CountryCodeResolver {
    private static final String a = "";

    private String b;

    private String c = b = StringDecoder._se_v1("").intern();

    public CountryCodeResolver(Context context, boolean preferNetwork) {
        b(context, preferNetwork);
        this.c = this.c.toUpperCase(Locale.ENGLISH);
    }

    // Reflectively calls a static (String, String) getter, falling back to the default value.
    private static String a(String methodName, String key, String className, String defaultValue) {
        try {
            if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(className)) {
                Log.w(a, StringDecoder._se_v1("").intern());
                return defaultValue;
            }
            Class<?> cls = Class.forName(className);
            return (String) cls.getMethod(methodName, String.class, String.class).invoke(cls, key, defaultValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e2) {
            Log.e(a, StringDecoder._se_v1("").intern(), e2);
            return defaultValue;
        }
    }

    private void b(Context context, boolean preferNetwork) {
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());
        try {
            d();
            if (!e()) {
                a(context, preferNetwork);
                if (!e()) {
                    c();
                    if (e()) {
                        Log.d(a, StringDecoder._se_v1("").intern());
                        return;
                    }
                    return;
                }
                Log.d(a, StringDecoder._se_v1("").intern());
                return;
            }
            Log.d(a, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Log.w(a, StringDecoder._se_v1("").intern());
        }
    }

    private void a(Context context, boolean preferNetwork) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
        if (telephonyManager != null) {
            if (!preferNetwork || telephonyManager.getPhoneType() == 2) {
                this.c = telephonyManager.getSimCountryIso();
                this.b = StringDecoder._se_v1("").intern();
                Log.e(a, StringDecoder._se_v1("").intern() + this.c);
            } else {
                this.c = telephonyManager.getNetworkCountryIso();
                this.b = StringDecoder._se_v1("").intern();
                Log.e(a, StringDecoder._se_v1("").intern() + this.c);
            }
        }
        String code = this.c;
        if (code == null || code.length() != 2) {
            this.c = StringDecoder._se_v1("").intern();
            this.b = this.c;
        }
    }

    private void c() {
        String defaultValue = StringDecoder._se_v1("").intern();
        this.c = a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defaultValue);
        this.b = StringDecoder._se_v1("").intern();
        String tag = a;
        Log.d(tag, StringDecoder._se_v1("").intern() + this.c);
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(this.c)) {
            return;
        }
        Log.e(tag, StringDecoder._se_v1("").intern());
        this.c = defaultValue;
        this.b = defaultValue;
    }

    private boolean e() {
        return !StringDecoder._se_v1("").intern().equals(this.c);
    }

    private void d() {
        this.b = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        this.c = a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defaultValue);
        Log.e(a, StringDecoder._se_v1("").intern() + this.c);
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(this.c) || StringDecoder._se_v1("").intern().equalsIgnoreCase(this.c)) {
            Log.e(a, StringDecoder._se_v1("").intern());
            this.c = defaultValue;
            this.b = defaultValue;
            return;
        }
        String code = this.c;
        if (code == null || code.length() != 2) {
            this.c = StringDecoder._se_v1("").intern();
            this.b = this.c;
        }
    }

    public String getCountryCode() {
        return this.c;
    }
}
