/*
 * Signs strings with an asymmetric private key kept in a platform key store, and verifies
 * signatures against a public key the caller supplies. The constructor loads the key store and the
 * certificate subject into static fields, then generates a key pair under a fixed alias only if
 * that alias is absent. getPrivateKey and getPublicKey read the entry lazily and generate the pair
 * again if the alias is missing. They cache the keys in static fields that every instance shares.
 * sign returns the signature Base64-encoded with no line breaks, and each method catches its
 * exceptions, logs them and returns null or false.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * 签名实现
 */
public final class RsaSigner implements Signer {
    /**
     * These are static caches: once set, every instance returns them without reading the key store
     * again, even an instance built with a different Context.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static KeyStore keyStore;
    /**
     * Certificate subject used when the pair is generated; initKeyStore sets it, so it must run
     * before generateKeyPair.
     */
    private static X500Principal subject;
    /**
     * Key generation needs this context to get the application context, and a null context makes
     * generation and private-key lookup return early.
     */
    private Context context;

    /**
     * 构造器，初始化KeyStore及subject,并生成KeyPair
     */
    public RsaSigner(Context context) {
        this.context = context;

        try {
            // 初始化KeyStore
            initKeyStore();
            // 生成秘钥对(如果已经存在不会再生成)
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private static void generateKeyPair(Context context) {
        String keyAlias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {

            // With no context the generator spec cannot be built, so the method logs and returns
            // without generating anything.
            if (context == null) {
                PushLogger.debug(tag, "");

                // 返回
                return;
            }

            // 尝试从keyStore中获取,如果本地生成过同样的alias则不会在生成
            if (!keyExists(keyAlias)) {
                // The certificate is valid from now until 999 years from now; a pair created in
                // year Y expires in year Y+999.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // 最长时间加999年
                end.add(Calendar.YEAR, 999);

                // 生成秘钥
                KeyPairGenerator keyPairGenerator = null;
                // Below API 18 no generator is created, so keyPairGenerator stays null and nothing
                // is generated; later lookups then find no entry and return null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // >=18生成一个秘钥
                    KeyPairGeneratorSpec parameterSpec = new KeyPairGeneratorSpec.Builder(
                            context.getApplicationContext()).setAlias(keyAlias)
                            .setSubject(subject)
                            .setSerialNumber(BigInteger.valueOf(1337))
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                    // 生成秘钥
                    keyPairGenerator = KeyPairGenerator.getInstance(
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    // 初始化属性
                    keyPairGenerator.initialize(parameterSpec);
                }
                // 生成一组秘钥对
                if (keyPairGenerator != null) {
                    // The returned pair is not kept here; getPrivateKey and getPublicKey read it
                    // back from the key store by alias.
                    keyPairGenerator.generateKeyPair();
                }
            } else {
                // 已经存在,重用
                PushLogger.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey getPrivateKey(Context context) {
        String keyAlias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            // 如果本地存在,不用再次获取,防止重复获取
            if (privateKey != null) {
                return privateKey;
            }

            if (context == null) {
                PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                // 返回
                return null;
            }

            // 确保alias存在,否则会出现获取不到KeyEntry的情况
            if (!keyExists(keyAlias)) {
                // The pair is generated again if the alias is missing, so the getEntry that
                // follows has an entry to read.
                generateKeyPair(context);
            }
            // 从KeyStore中获取Entry,KeyStore中同样的alias只会生成一次
            KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);

            // A null entry, or an entry of another type, returns null without caching, so a later
            // call tries again.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }

            // 获取entry中的PrivateKeyEntry
            privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();

            // 获取keyAlias对应的私钥进行返回
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * 初始化KeyStore及subject
     */
    private static void initKeyStore() {
        try {
            // subject is set only if getInstance and load both succeed.
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 判断KeyEntry是否存在
     */
    private static boolean keyExists(String keyAlias) {
        // An empty alias counts as absent, and the key store is never consulted.
        if (TextUtils.isEmpty(keyAlias)) {
            return false;
        }
        try {
            // Reloading here covers an earlier failed initialisation. If it fails again, the null
            // dereference is caught and false is returned.
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(keyAlias);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * 签名的实现
     */
    @Override
    public final String sign(String content) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Empty content or a missing private key returns null, the same as a failure. The
            // second getPrivateKey call below is served from the static cache that the first call
            // filled.
            if (!TextUtils.isEmpty(content) && getPrivateKey(context) != null) {

                // 得到内容的byte数组
                byte[] bytesContent = content.getBytes(StringDecoder._se_v1("").intern());

                // 获取私钥
                PrivateKey privateKey = getPrivateKey(context);
                // 生成签名
                Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
                signature.initSign(privateKey);
                // 更新信息
                signature.update(bytesContent);
                // 对内容进行签名
                byte[] signBytes = signature.sign();
                // Base64编码
                String signBase64 = Base64.encodeToString(signBytes, Base64.NO_WRAP);
                // The log records only the content's hash code next to the signature, never the
                // content itself.
                PushLogger.debug(tag,
                        String.valueOf(content.hashCode())
                                + StringDecoder._se_v1("").intern() + signBase64);
                return signBase64;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecoder._se_v1("").intern();
        try {
            // 如果本地存在,不用再次获取,防止重复获取
            if (publicKey != null) {
                return publicKey;
            }
            // 确保alias存在,否则会出现获取不到KeyEntry的情况
            if (!keyExists(alias)) {
                generateKeyPair(context);
            }
            // 从KeyStore中获取Entry,KeyStore中同样的alias只会生成一次
            KeyStore.Entry entry = keyStore.getEntry(alias, null);

            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;

            // 获取证书
            Certificate certificate = privateKeyEntry.getCertificate();

            // 获取公钥
            publicKey = certificate.getPublicKey();

            // 返回
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * 验证签名,如果签名内容和content对应上则返回true,不然返回false
     */
    @Override
    public final boolean verify(byte[] content, PublicKey publicKey, byte[] signed)  {
        try {
            // This does not touch the key store or the caches; it uses only the given public key,
            // so it can check signatures made with other keys. Any exception, such as an invalid
            // key or a malformed signature, returns false, the same result as a mismatch.
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initVerify(publicKey);
            signature.update(content);

            // 验证
            return signature.verify(signed);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return false;
    }
}
