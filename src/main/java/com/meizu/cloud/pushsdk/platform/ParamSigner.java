/*
 * The result depends only on the map's entries and the app key, not on the map's iteration order;
 * a digest failure yields an empty string.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: MD5 (lower-case hex) of the key=value pairs in key order followed by the app key. */
public class ParamSigner {
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key, so {b=2, a=1} with app key k hashes "a=1b=2k"; null
        // values become empty, and pairs have no separator between them.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(appKey == null ? "" : appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from formatting as sign-extended values,
                // so each byte gives exactly two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
