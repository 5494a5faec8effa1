/*
 * Holds key material for the whole process and wraps SecurityUtils operations together with local
 * message digests. The static initializer loads the public and secret keys when SecurityUtils
 * reports loadSuccess. It sets ready only if every key lookup returns non-null, and keeps an
 * errorMessage that BiReporter adds to its report. reload repeats the same checks later. Several
 * public methods pass the cached keys straight to SecurityUtils, so they depend on isReady having
 * become true first.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.ByteUtils;
import com.igexin.crypto.Rc4;
import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;
import com.igexin.push.net.message.Packet;

import java.security.MessageDigest;

public class SecurityHelper {
    /**
     * Plaintext bytes per block in encryptChunks.
     */
    private static final int CHUNK_SIZE = 200;
    private static final String logTag = "";
    /**
     * Public and mutable; BiReporter reads it when building its report text.
     */
    public static String errorMessage = "";
    private static int counter = 0;
    private static byte[] publicKey;
    private static byte[] secretKey;
    private static boolean ready;

    static {
        try {
            // When loadSuccess is false both keys stay null and ready keeps its default of false.
            if (SecurityUtils.loadSuccess) {
                publicKey = loadPublicKey();
                secretKey = loadSigningKey();
                ready = (SecurityHelper.publicKey != null && secretKey != null
                        && SecurityUtils.h(publicKey) != null
                        && loadSecretKey() != null
                        && SecurityUtils.j() != null
                        && readKeyString() != null);
            }
        } catch (Throwable e) {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            ready = false;
            errorMessage = e.getMessage();
        }
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }
        if (ready) {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).toString());
        } else {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).toString());
            // Last fallback so a failed setup always leaves some error text behind.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder._se_v1("").intern();
            }
        }
    }

    /**
     * Digests text bytes (platform charset) followed by extra, then Base64-encodes with flag 2
     * (NO_WRAP, no line breaks); "ab" with 3 extra bytes digests a 5-byte buffer, and extra must
     * be non-null.
     */
    public static String encryptAndEncode(String text, byte[] extra) {
        byte[] bytes = text.getBytes();
        byte[] combined = new byte[(bytes.length + extra.length)];
        // copy's return value is the byte count, used here as the write offset for extra.
        int offset = ByteUtils.copy(bytes, 0, combined, 0, bytes.length);
        if (extra.length > 0) {
            ByteUtils.copy(extra, 0, combined, offset, extra.length);
        }
        return Base64.encodeToString(digest(combined), 2);
    }

    public static boolean isReady() {
        return ready;
    }

    public static byte[] buildPacket(Packet packet, int first, int second) {
        // Header layout: first at bytes 0-3, second at 4-7, length at 8-9, type at 10, payload
        // from 11; a 5-byte payload gives a 16-byte buffer, and lengths above 32767 wrap when cast
        // to short.
        byte[] buffer = new byte[(packet.length + 11)];
        ByteUtils.writeInt(first, buffer, 0);
        ByteUtils.writeInt(second, buffer, 4);
        ByteUtils.writeShort((short) packet.length, buffer, 8);
        buffer[10] = (byte) packet.type;
        ByteUtils.copy(packet.data, 0, buffer, 11, packet.length);
        return digest(buffer);
    }

    public static byte[] decrypt(byte[] data) {
        // Uses PushConfig.secretKey rather than this class's secretKey.
        return Rc4.decrypt(data, PushConfig.secretKey);
    }

    public static byte[] encryptData(byte[] data, byte[] extra) {
        return SecurityUtils.b(secretKey, data, extra);
    }

    public static byte[] getPublicKey() {
        return SecurityUtils.h(publicKey);
    }

    public static byte[] hash(byte[] data) {
        return digest3(data);
    }

    public static byte[] signData(byte[] data, byte[] extra) {
        return SecurityUtils.c(secretKey, data, extra);
    }

    public static byte[] getAuthKey() {
        return SecurityUtils.j();
    }

    public static byte[] digest3(byte[] data) {
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            instance.update(data);
            return instance.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptData(byte[] data, byte[] extra) {
        return SecurityUtils.f(publicKey, data, extra);
    }

    /**
     * Unlike the static initializer it leaves errorMessage untouched, and when loadSuccess is
     * false nothing is reassigned, so ready keeps its earlier value.
     */
    public static boolean reload() {
        try {
            if (SecurityUtils.loadSuccess) {
                publicKey = loadPublicKey();
                secretKey = loadSigningKey();
                ready = (publicKey != null && secretKey != null
                        && SecurityUtils.h(publicKey) != null
                        && loadSecretKey() != null
                        && SecurityUtils.j() != null
                        && readKeyString() != null);
            }
        } catch (Throwable e) {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            ready = false;
        }
        if (ready) {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).toString());
        } else {
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).toString());
        }
        return ready;
    }

    // Encrypts in blocks of CHUNK_SIZE bytes, each producing 256 bytes of output.
    private static byte[] encryptChunks(byte[] data) {
        int length = data.length;
        // Inputs up to 214 bytes go through in a single call without chunking.
        if (length <= 214) {
            return SecurityUtils.i(data);
        }
        // Ceiling division: 450 bytes gives 2 full chunks plus a remainder, so 3 chunks and a
        // 768-byte result.
        int chunkCount = length % CHUNK_SIZE == 0 ? length / CHUNK_SIZE : (length / CHUNK_SIZE) + 1;
        byte[] result = new byte[(chunkCount * 256)];
        int chunkIndex = 0;
        int offset = 0;
        while (chunkIndex < chunkCount) {
            // The last chunk takes the remainder, 450 - 400 = 50 bytes in that example.
            byte[] chunk = new byte[(chunkIndex < chunkCount + -1 ? CHUNK_SIZE : length - (CHUNK_SIZE * chunkIndex))];
            ByteUtils.copy(data, chunkIndex * CHUNK_SIZE, chunk, 0, chunk.length);
            byte[] encrypted = SecurityUtils.i(chunk);
            // The offset advances by the length actually returned, not by a fixed 256.
            int nextOffset = ByteUtils.copy(encrypted, 0, result, offset, encrypted.length) + offset;
            chunkIndex++;
            offset = nextOffset;
        }
        return result;
    }

    public static byte[] hmacData(byte[] data, byte[] extra) {
        return SecurityUtils.g(publicKey, data, extra);
    }

    /**
     * Returns the value before incrementing (0 on first call); past Integer.MAX_VALUE it wraps to
     * Integer.MIN_VALUE.
     */
    public static int nextCounter() {
        int current = counter;
        counter = current + 1;
        return current;
    }

    /**
     * Returns null on failure, which reaches callers such as encryptAndEncode and buildPacket
     * unchecked.
     */
    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] macData(byte[] data, byte[] extra) {
        return SecurityUtils.m(data, extra);
    }

    /**
     * Encodes the identifier bytes followed by the key info as one Base64 string without line
     * breaks.
     */
    public static String getEncodedKeyInfo() {
        byte[] keyInfo = SecurityUtils.d(secretKey);
        byte[] bytes = AppIdentity.getIdentifier().getBytes();
        byte[] combined = new byte[(bytes.length + keyInfo.length)];
        int offset = ByteUtils.copy(bytes, 0, combined, 0, bytes.length);
        ByteUtils.copy(keyInfo, 0, combined, offset, keyInfo.length);
        return Base64.encodeToString(combined, 2);
    }

    private static byte[] rsaEncrypt(byte[] data, byte[] extra) {
        return SecurityUtils.l(data, extra);
    }

    private static byte[] loadSigningKey() {
        return SecurityUtils.a();
    }

    private static byte[] loadPublicKey() {
        return SecurityUtils.e();
    }

    private static byte[] loadSecretKey() {
        return SecurityUtils.d(secretKey);
    }

    private static String readKeyString() {
        byte[] keyBytes = SecurityUtils.k();
        // A null result here keeps ready false during setup and reload.
        if (keyBytes != null) {
            String str = new String(keyBytes);
            PushLog.log(new StringBuilder(logTag).append(StringDecoder._se_v1("").intern()).toString());
            return str;
        }
        return null;
    }
}
