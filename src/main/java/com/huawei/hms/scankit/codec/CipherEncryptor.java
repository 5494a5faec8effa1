/*
 * Encrypts bytes or strings under a hex-encoded key and produces a hex string made of the IV
 * followed by the cipher text, and decrypts such strings back to text. On encryption, encrypt
 * takes its IV from EncodingUtils.defaultIv, encryptBytes runs the cipher, and prependIv puts the
 * hex IV in front of the result. On decryption, decrypt hex-decodes the key, splitIvAndData splits
 * the input, and decryptBytes runs the cipher. The cipher transform and key algorithm names are
 * looked up at each call. Every failure path logs and returns an empty string or array instead of
 * throwing.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements Encryptor with no instance state, so one instance can serve any number of calls.
 */
public class CipherEncryptor implements Encryptor {
    /**
     * Decrypted bytes are turned back into text with this charset.
     */
    public static final Charset CHARSET = Charset.forName(StringDecoder._se_v1("").intern());

    // The first 32 hex characters hold the IV, the rest is the cipher text.
    private Pair<byte[], byte[]> splitIvAndData(String ivMemory) {
        // Inputs shorter than one hex IV yield two empty arrays, which decryptBytes then rejects
        // with an empty result.
        if (TextUtils.isEmpty(ivMemory) || ivMemory.length() < 32) {
            return new Pair<>(new byte[0], new byte[0]);
        }
        String ivStr = ivMemory.substring(0, 32);
        String dataStr = ivMemory.substring(32);
        // With 40 hex characters, the first 32 decode to a 16-byte IV and the remaining 8 decode
        // to 4 bytes of cipher text.
        return new Pair<>(EncodingUtils.decodeHex(ivStr), EncodingUtils.decodeHex(dataStr));
    }

    private String encryptWithIv(String keyStr, byte[] iv, byte[] data) {
        // An empty IV is refused here, so prependIv never has to handle an encryption result that
        // lacks its IV.
        if (data == null || keyStr == null || iv == null || iv.length == 0) {
            return "";
        }
        byte[] encryptData = encryptBytes(keyStr, iv, data);
        String encrypt = EncodingUtils.encodeHex(encryptData);
        // The IV travels with the data as its first 32 hex characters, which is the layout
        // splitIvAndData expects on decryption.
        return prependIv(iv, encrypt);
    }

    private String prependIv(byte[] iv, String encrypt) {
        if (iv == null || iv.length == 0) {
            return encrypt;
        }
        if (encrypt == null) {
            encrypt = "";
        }
        String cryptStr = EncodingUtils.encodeHex(iv).concat(encrypt);
        return cryptStr;
    }

    private String decryptBytes(byte[] keyStr, byte[] iv, byte[] data) {
        int keyLength = keyStr.length;
        String tag = StringDecoder._se_v1("").intern();
        // Empty arrays from splitIvAndData, or an empty decoded key, end here before the cipher is
        // created.
        if (keyLength == 0 || iv.length == 0 || data.length == 0) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        final String decryptTransform = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(decryptTransform);
            String decryptType = StringDecoder._se_v1("").intern();
            // The key bytes are used as they are; decrypt has already hex-decoded them.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyStr, decryptType), new IvParameterSpec(iv));
            byte[] bytes = cipher.doFinal(data);
            // Bytes are decoded with CHARSET, while encryptString encodes them with a charset name
            // it looks up separately.
            String str2 = new String(bytes, CHARSET);
            return str2;
        } catch (NoSuchAlgorithmException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvalidKeyException e2) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvalidAlgorithmParameterException e3) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchPaddingException e4) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (BadPaddingException e5) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalBlockSizeException e6) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }

        // Reached only after one of the caught exceptions, so callers cannot tell a cipher failure
        // from empty input.
        return "";
    }

    private byte[] encryptBytes(String keyStr, byte[] iv, byte[] data) {
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(keyStr) || iv == null || iv.length == 0) {
            return new byte[0];
        }
        String encryptTransform = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(encryptTransform);
            // The key arrives as hex text here, unlike decryptBytes, which receives bytes that are
            // already decoded.
            byte[] key = EncodingUtils.decodeHex(keyStr);
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key, StringDecoder._se_v1("").intern()),
                    new IvParameterSpec(iv));
            byte[] bytes = cipher.doFinal(data);
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvalidKeyException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvalidAlgorithmParameterException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchPaddingException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (BadPaddingException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalBlockSizeException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }

        // Reached only after a caught cipher exception.
        return new byte[0];
    }

    @Override
    public String decrypt(String keyStr, String ivData) {
        // Both the key and the IV-plus-data string must be non-empty; otherwise the call is logged
        // and returns an empty string.
        if (!TextUtils.isEmpty(ivData) && !TextUtils.isEmpty(keyStr)) {
            byte[] keyData = EncodingUtils.decodeHex(keyStr);
            // The returned pair holds the IV as its first element and the cipher text as its
            // second.
            Pair<byte[], byte[]> ivAndData = this.splitIvAndData(ivData);
            String decrypted = this.decryptBytes(keyData, ivAndData.first, ivAndData.second);
            return decrypted;
        } else {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }

    @Override
    public String encrypt(String keyStr, byte[] data) {
        // The IV is not chosen by the caller, and it is written in front of the output so that
        // decrypt can recover it.
        byte[] iv = EncodingUtils.defaultIv();
        String encrypted = this.encryptWithIv(keyStr, iv, data);
        return encrypted;
    }

    @Override
    public String encryptString(String keyStr, String plainText) {
        String charsetName = StringDecoder._se_v1("").intern();
        try {
            // An encoding the platform does not support is caught below and gives an empty string.
            byte[] data = plainText.getBytes(charsetName);
            return this.encrypt(keyStr, data);
        } catch (UnsupportedEncodingException e) {
            Logger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }
}
