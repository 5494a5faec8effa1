/*
 * Writes Android log lines at error, info and warn level through maskString, which can replace
 * every second character that matches a fixed pattern. The three log methods skip empty messages
 * and call maskString with masking off, so their text reaches Log unchanged.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.util.regex.Pattern;

public class SafeLog {

    /**
     * Compiled once and tested against one character at a time.
     */
    public static final Pattern charPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    // When masking is requested, every second character matching the pattern is replaced with '*'.
    public static String maskString(String input, boolean base64EncodedImage) {
        // A null or empty input appends nothing, so the result is "".
        StringBuilder sb = new StringBuilder(512);

        String output = input;
        if (!TextUtils.isEmpty(input)) {
            if (base64EncodedImage) {
                if (!TextUtils.isEmpty(input)) {
                    int length = input.length();
                    // A one-character input becomes a single '*' whether or not it matches the
                    // pattern.
                    if (1 == length) {
                        output = String.valueOf('*');
                    } else {
                        StringBuilder buf = new StringBuilder(length);
                        char ch;
                        // The count starts at 1, so the first match is kept and the second is
                        // masked. If the pattern matched only digits, "a1234" would become
                        // "a1*3*".
                        int matchCount = 1;
                        for (int i = 0; i < length; i++) {
                            ch = input.charAt(i);
                            if (charPattern.matcher(String.valueOf(ch)).matches()) {
                                if (matchCount % 2 == 0) {
                                    ch = '*';
                                }
                                matchCount++;
                            }
                            buf.append(ch);
                        }
                        output = buf.toString();
                    }
                }
                sb.append(output);
            } else {
                sb.append(output);
            }
        }

        return sb.toString();
    }

    public static void logError(final String tag, final String msg) {
        // A null or empty message produces no log line.
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, maskString(msg, false));
        }
    }

    public static void logInfo(final String tag, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, maskString(msg, false));
        }
    }

    public static void logWarn(final String tag, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, maskString(msg, false));
        }
    }
}
