/*
 * Reads the action and extras of an Intent that may be null, giving back defaults or empty values
 * instead of failing. The typed getters check hasIntent first, then read inside a try block, so an
 * extra that throws when read is logged and replaced by the default.
 */
package com.huawei.updatesdk.core.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class IntentWrapper {
    private Intent intent;

    /**
     * Private so that wrap is the only way in; a null intent is accepted and later caught by
     * hasIntent.
     */
    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static IntentWrapper wrap(Intent intent) {
        return new IntentWrapper(intent);
    }

    /**
     * Yields defaultValue when there is no intent, the key is absent, or the read throws.
     */
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        if (hasIntent()) {
            try {
                result = this.intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * A missing intent and a null action both become an empty string.
     */
    public String getAction() {
        String str = "";
        if (hasIntent()) {
            String action = this.intent.getAction();
            if (action != null) {
                str = action;
            }
        }
        return str;
    }

    /**
     * The empty string covers only a missing intent or a thrown read; an absent key still returns
     * null from getStringExtra.
     */
    public String getString(String key) {
        if (hasIntent()) {
            try {
                return this.intent.getStringExtra(key);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (hasIntent()) {
            try {
                result = this.intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * The default is an int widened to long, so a caller cannot pass a default beyond int range.
     */
    public long getLong(String key, int defaultValue) {
        long value = defaultValue;
        if (hasIntent()) {
            try {
                value = this.intent.getLongExtra(key, defaultValue);
            } catch (Exception e) {
                UpdateLog.error("", StringDecoder._se_v1("").intern());
            }
        }
        return value;
    }

    /**
     * Returns null rather than an empty Bundle when there is no intent.
     */
    public Bundle getExtras() {
        if (hasIntent()) {
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean hasIntent() {
        return this.intent != null;
    }
}
