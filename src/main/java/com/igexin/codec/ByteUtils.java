package com.igexin.codec;

import android.util.Base64;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.util.IOUtils;

import java.io.Closeable;

/** Byte-array and address helpers of the push client. */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.close(closeable);
    }

    /** Copies length bytes and answers how many were copied. */
    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return length;
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The body packed with gzip (null when it can't be). */
    public static byte[] encodeBytes(byte[] data) {
        return ByteCodec.encode(data);
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[offset + i] & 0xffL);
        }
        return value;
    }

    public static int writeLong(long value, byte[] data, int offset) {
        for (int i = 7; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
        return 8;
    }

    public static int writeInt(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
        return 4;
    }

    public static int writeShort(short value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
        return 2;
    }

    /** An address "scheme://host:port/path" as {scheme, host, port, path}; parts that are missing are "". */
    public static String[] split(String address) {
        String[] url = splitUrl(address);
        String dir = url[3].isEmpty() || url[3].equals("/") ? url[3] : url[3] + "/";
        String path = dir + url[4] + (url[5].isEmpty() ? "" : "?" + url[5]);
        return new String[]{url[0], url[1], url[2], path};
    }

    /** Same as {@link #split(String)}: [1] is the host, [2] the port. */
    public static String[] splitAddress(String address) {
        return split(address);
    }

    /**
     * A URL as {scheme, host, port, directory (no trailing '/' unless it is the root), file, query};
     * parts that are missing are "".
     */
    public static String[] splitUrl(String url) {
        String[] parts = {"", "", "", "", "", ""};
        if (url == null) {
            return parts;
        }
        String rest = url.trim();
        int q = rest.indexOf('?');
        if (q >= 0) {
            parts[5] = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            parts[0] = rest.substring(0, scheme);
            rest = rest.substring(scheme + 3);
        }
        int slash = rest.indexOf('/');
        String hostPort = slash >= 0 ? rest.substring(0, slash) : rest;
        String path = slash >= 0 ? rest.substring(slash) : "";
        int colon = hostPort.lastIndexOf(':');
        if (colon >= 0) {
            parts[1] = hostPort.substring(0, colon);
            parts[2] = hostPort.substring(colon + 1);
        } else {
            parts[1] = hostPort;
        }
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash >= 0) {
            parts[3] = lastSlash == 0 ? "/" : path.substring(0, lastSlash);
            parts[4] = path.substring(lastSlash + 1);
        }
        return parts;
    }
}
