/*
 * Packs an int into four bytes, most significant first, and reads four such bytes back into the
 * same int.
 */
package com.xiaomi.push;

/** Big-endian conversion between an int and its 4 bytes. */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static int toInt(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] toBytes(int i) {
        return new byte[] {(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i};
    }
}
