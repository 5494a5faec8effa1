package com.igexin.base.codec;

import android.text.TextUtils;
import android.util.Base64;

import com.igexin.base.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Byte and text codecs of the push client: bytes are packed with gzip ({@link #encode(byte[])} /
 * {@link #decode(byte[])}), texts are turned into MD5 hex keys ({@link #encode(String)}).
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decode(byte[] data) {
        return decompress(data);
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of the text as lower-case hex; null when there is none. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return StringUtil.bytesToHexString(digest);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text as Base64, or the default when there is none. */
    public static String encodeText(String text, String defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** The Base64 text decoded, or the default when there is none or it is not Base64. */
    public static String decodeOrDefault(String text, String defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Whether the value's MD5 key is the given key. */
    public static boolean matches(String key, String value) {
        return key != null && value != null && key.equals(encode(value));
    }

    /** A new random key (MD5 hex of a random UUID). */
    public static String generate() {
        return encode(UUID.randomUUID().toString());
    }
}
