/*
 * Offers two helpers whose results go through EncodingUtils.encode. hash digests the bytes of a
 * string with a MessageDigest whose algorithm and charset names come from He269d5a8._se_v1.
 * deriveKey runs a SecretKeyFactory on a password and salt. Failures are logged: hash then returns
 * an empty string, while deriveKey returns null.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.He269d5a8;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class HashUtils {
    public static String hash(String str) {
        String tag = He269d5a8._se_v1("")
                .intern();
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance(He269d5a8._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(tag, He269d5a8._se_v1("").intern());
            // Callers get an empty string here, not null as deriveKey gives, so they must test for
            // each case in its own way.
            return "";
        }
        try {
            return EncodingUtils.encode(instance.digest(str.getBytes(He269d5a8._se_v1("").intern())));
        } catch (UnsupportedEncodingException e) {
            Logger.warn(tag, He269d5a8._se_v1("").intern());
            return "";
        }
    }

    public static String deriveKey(char[] password, byte[] salt) {
        String tag = He269d5a8._se_v1("")
                .intern();
        // 10000 iterations and a 128-bit derived key; the same password and salt always give the
        // same output.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
        try {
            return EncodingUtils.encode(SecretKeyFactory.getInstance(
                    He269d5a8._se_v1("").intern()).generateSecret(
                    spec).getEncoded());
        } catch (InvalidKeySpecException e) {
            Logger.error(tag, He269d5a8._se_v1("").intern());
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.error(tag, He269d5a8._se_v1("").intern());
            return null;
        }
    }
}
