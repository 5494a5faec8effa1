/*
 * Encrypts bytes with a public key supplied as an encoded string. encryptString turns text into
 * bytes using a charset named by a decoded string, then hands them to encryptBytes. encryptBytes
 * decodes the key text with EncodingUtils, parsePublicKey builds a PublicKey from it,
 * encryptWithKey runs a Cipher in encrypt mode, and the ciphertext is encoded back to text with
 * EncodingUtils. The checked exceptions caught here are logged and turned into empty results
 * instead of being rethrown.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PublicKeyEncryptor implements Encryptor {
    /**
     * Treats the raw bytes as an X.509 SubjectPublicKeyInfo structure and has KeyFactory build a
     * key for the algorithm named by the decoded string. Throws if that algorithm is unavailable
     * or the bytes are not a valid key for it; encryptBytes catches both cases.
     */
    private PublicKey parsePublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PublicKey pubKey;
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
        pubKey = keyFactory.generatePublic(bobPubKeySpec);// public key
        return pubKey;
    }

    /**
     * A null key is turned into an UnsupportedEncodingException so that it goes through the same
     * log-and-return path as cipher failures. Callers therefore always get a non-null array, which
     * is empty on any caught failure.
     */
    private byte[] encryptWithKey(byte[] in, PublicKey pubKey) {
        try {
            if (pubKey != null) {
                Cipher cipher;
                cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                // The Cipher is created and initialised on every call, so no cipher state is
                // shared between calls.
                cipher.init(Cipher.ENCRYPT_MODE, pubKey); // Public key initialization
                return cipher.doFinal(in); // encrypt
            } else {
                throw new UnsupportedEncodingException(StringDecoder._se_v1("").intern());
            }
        } catch (UnsupportedEncodingException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()); 
        } catch (NoSuchAlgorithmException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidKeyException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchPaddingException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (BadPaddingException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalBlockSizeException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        // Reached only after one of the catches above.
        return new byte[0];
    }

    @Override
    public String encrypt(String publicKey, String plaintext) {
        Logger.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return "";
    }

    @Override
    public String encryptBytes(String publicKeyStr, byte[] plaintextBytes) {
        // Null or empty plaintext returns an empty string before the key is even parsed.
        if (plaintextBytes == null || plaintextBytes.length == 0) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        PublicKey publicKey; 
        byte[] byteArray;
        // Stays empty when the key cannot be parsed. When encryption fails instead, the empty
        // array from encryptWithKey is still passed to EncodingUtils.encode, and whatever that
        // returns is the result.
        String encodedString = "";
        try {
            publicKey = parsePublicKey(EncodingUtils.decode(publicKeyStr));
            byteArray = encryptWithKey(plaintextBytes, publicKey);
            encodedString = EncodingUtils.encode(byteArray);
        } catch (NoSuchAlgorithmException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidKeySpecException e) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return encodedString;
    }

    @Override
    public String encryptString(String publicKey, String plaintext) {
        String encodedString;
        try {
            // The charset name comes from a decoded string, and an unsupported name lands in the
            // catch below.
            encodedString = encryptBytes(publicKey, plaintext.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        return encodedString;
    }
}
