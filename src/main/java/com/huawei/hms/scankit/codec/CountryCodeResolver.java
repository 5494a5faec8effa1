/*
 * Works out a country code by trying three sources in a fixed order and stopping at the first one
 * that isCodeValid accepts: a reflected vendor property, then the SIM or network ISO from
 * TelephonyManager, then a second reflected property. Each reader writes both countryCode and
 * countrySource, so countrySource names the source of the last value written. The constructor runs
 * this chain once and then upper-cases the result. Nothing is read again later.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Locale;
import java.util.Objects;

public class CountryCodeResolver {
    private static final String TAG = "";

    private String countrySource;

    /**
     * Both fields start out as the same decoded string before the constructor body runs, so a
     * chain that sets nothing leaves this value.
     */
    private String countryCode = countrySource = StringDecoder._se_v1("").intern();

    public CountryCodeResolver(Context context, boolean preferNetwork) {
        init(context, preferNetwork);
        // Locale.ENGLISH keeps the upper-casing independent of the device's default locale.
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    // Reflectively calls a static (String, String) getter, falling back to the default value.
    private static String getProperty(String methodName, String key, String className, String defaultValue) {
        try {
            // Blank arguments skip reflection entirely and give back the default.
            if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(className)) {
                Log.w(TAG, StringDecoder._se_v1("").intern());
                return defaultValue;
            }
            Class<?> cls = Class.forName(className);
            // The receiver is ignored because the target is static; the call passes key and
            // defaultValue in that order.
            return (String) cls.getMethod(methodName, String.class, String.class).invoke(cls, key, defaultValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, StringDecoder._se_v1("").intern(), e2);
            return defaultValue;
        }
    }

    private void init(Context context, boolean preferNetwork) {
        // This null check sits outside the try, so a null context fails the constructor rather
        // than being logged.
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());
        try {
            readVendorCountryCode();
            if (!isCodeValid()) {
                readSimCountryCode(context, preferNetwork);
                // A later source is consulted only while the code is still rejected by
                // isCodeValid. The locale step's result is kept whether or not it passes.
                if (!isCodeValid()) {
                    readLocaleCountryCode();
                    if (isCodeValid()) {
                        Log.d(TAG, StringDecoder._se_v1("").intern());
                        return;
                    }
                    return;
                }
                Log.d(TAG, StringDecoder._se_v1("").intern());
                return;
            }
            Log.d(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Log.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void readSimCountryCode(Context context, boolean preferNetwork) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
        if (telephonyManager != null) {
            // Phone type 2 is PHONE_TYPE_CDMA. The SIM ISO is used unless network data is
            // preferred on a non-CDMA phone, in which case the network ISO is used.
            if (!preferNetwork || telephonyManager.getPhoneType() == 2) {
                this.countryCode = telephonyManager.getSimCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(TAG, StringDecoder._se_v1("").intern() + this.countryCode);
            } else {
                this.countryCode = telephonyManager.getNetworkCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(TAG, StringDecoder._se_v1("").intern() + this.countryCode);
            }
        }
        String code = this.countryCode;
        // This also runs when no TelephonyManager was found, and then checks the value left by the
        // vendor step. Null, empty or three-letter values are all replaced.
        if (code == null || code.length() != 2) {
            this.countryCode = StringDecoder._se_v1("").intern();
            this.countrySource = this.countryCode;
        }
    }

    private void readLocaleCountryCode() {
        String defaultValue = StringDecoder._se_v1("").intern();
        this.countryCode = getProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defaultValue);
        this.countrySource = StringDecoder._se_v1("").intern();
        String tag = TAG;
        Log.d(tag, StringDecoder._se_v1("").intern() + this.countryCode);
        // The reflected value is kept only when it matches this one decoded string
        // case-insensitively. Anything else becomes the default, and countrySource becomes the
        // default too.
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) {
            return;
        }
        Log.e(tag, StringDecoder._se_v1("").intern());
        this.countryCode = defaultValue;
        this.countrySource = defaultValue;
    }

    /**
     * A null code counts as valid here, because equals(null) is false.
     */
    private boolean isCodeValid() {
        return !StringDecoder._se_v1("").intern().equals(this.countryCode);
    }

    private void readVendorCountryCode() {
        // The source is set before the read, so it is already in place when the value is accepted.
        this.countrySource = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        this.countryCode = getProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defaultValue);
        Log.e(TAG, StringDecoder._se_v1("").intern() + this.countryCode);
        // A value matching either decoded string is rejected outright. Other values must be
        // exactly two characters.
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode) || StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            this.countryCode = defaultValue;
            this.countrySource = defaultValue;
            return;
        }
        String code = this.countryCode;
        if (code == null || code.length() != 2) {
            this.countryCode = StringDecoder._se_v1("").intern();
            this.countrySource = this.countryCode;
        }
    }

    public String getCountryCode() {
        return this.countryCode;
    }
}
