/*
 * Hashes strings to lowercase hex digests and masks strings by replacing alternate characters that
 * match a fixed pattern.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtils {
    private static final String TAG = "";
    private static final Pattern charPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    public static String digest(String str) {
        return digestWith(str, StringDecoder._se_v1("").intern());
    }

    /**
     * Returns null instead of throwing when the fixed encoding or the requested algorithm is
     * unavailable, so callers of digest must handle null.
     */
    private static String digestWith(String str, String algorithm) {
        String encoding = StringDecoder._se_v1("").intern();
        byte[] strBytes = null;
        try {
            strBytes = str.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(strBytes));
        } catch (NoSuchAlgorithmException e2) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255. For example, byte -1 becomes 255
            // and then ff, while byte 10 gives the single digit a.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                // Single-digit values get a fixed string placed in front of them before the digit
                // is appended.
                stringBuffer.append(StringDecoder._se_v1("").intern());
            }
            stringBuffer.append(hex);
        }
        return stringBuffer.toString();
    }

    // Replaces every second character matching the pattern with the mask string
    public static String maskString(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Any single-character input, matching or not, becomes one fixed string.
        if (str.length() == 1) {
            return StringDecoder._se_v1("").intern();
        }
        // counter counts only matching characters, starting at 1, so the even-numbered matches are
        // replaced. For example, if a, b, c and d all match, abcd keeps a and c and replaces b and
        // d.
        int counter = 1;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            String charAt = "" + str.charAt(i);
            if (charPattern.matcher(charAt).matches()) {
                if (counter % 2 == 0) {
                    charAt = StringDecoder._se_v1("").intern();
                }
                counter++;
            }
            stringBuffer.append(charAt);
        }
        return stringBuffer.toString();
    }
}
