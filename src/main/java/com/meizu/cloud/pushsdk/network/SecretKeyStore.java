/*
 * Keeps one process-wide symmetric key for encrypting outgoing content, together with that key
 * wrapped under a public key supplied by a server. On construction the store reloads any saved key
 * material from preferences. When no symmetric key exists, it parses the public key from a second
 * preference file, fetching it over HTTP first if it is absent, then generates a fresh 128-bit key
 * and wraps it. init must run before getInstance; after that, encrypt uses the symmetric key and
 * the getters hand out the wrapped key text and a separately stored plain value. Results are
 * persisted with apply(), so later constructions reuse the same key.
 */
package com.meizu.cloud.pushsdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Singleton whose key fields are filled only by the constructor and its helpers; after
 * construction, only setPlainValue changes state.
 */
public class SecretKeyStore {
    private static final Object lock = new Object();
    private static SecretKeyStore instance = null;
    /**
     * Base64 text bytes and decoded raw bytes of the symmetric key are kept as a pair: aesKey is
     * what encrypt uses, and the Base64 form is what gets persisted.
     */
    private byte[] aesKeyBase64;
    private byte[] aesKey;
    /**
     * The Base64 form is what callers receive; encryptedKey is the raw output of the public-key
     * cipher.
     */
    private byte[] encryptedKeyBase64;
    private byte[] encryptedKey;
    /**
     * prefs holds this store's key material and plain value, while serverPrefs holds only the
     * public key text, so clearing prefs never removes the public key.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences serverPrefs;
    private byte[] plainValue;
    private long lastUpdateTime = 0;
    private PublicKey publicKey;

    private SecretKeyStore(Context context) {
        prefs = context.getSharedPreferences(He269d5a8._se_v1("").intern(), Context.MODE_PRIVATE);
        serverPrefs = context.getSharedPreferences(He269d5a8._se_v1("").intern(), Context.MODE_PRIVATE);
        Integer.parseInt(prefs.getString(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern()));
        prefs.getLong(He269d5a8._se_v1("").intern(), 0);
        loadLocalKeys();
        // A stored symmetric key is reused as is, and only its wrapped form is recreated when
        // missing, which also recovers from an earlier wrap that failed.
        if(aesKey != null && aesKey.length != 0) {
            // 已有AES秘钥但缺少其公钥密文时，补充加密
            if(encryptedKey == null || encryptedKey.length == 0) {
                publicKey = loadPublicKey(context);
                if(publicKey != null) {
                    encryptAesKey();
                }
            }
        } else  {
            publicKey = loadPublicKey(context);
            if(publicKey != null){
                initializeKeys();
            } else{
                // 本地无公钥，清空后从服务器获取
                prefs.edit().clear().apply();
                try {
                    // The fetch runs synchronously on the thread that called init; because apply()
                    // updates the in-memory preferences at once, the reload on the next line sees
                    // the new key.
                    fetchKeyFromServer();
                    publicKey = loadPublicKey(context);
                    if(publicKey != null){
                        initializeKeys();
                    }
                } catch (IOException e) {
                    // A network failure leaves the instance without any key, so encrypt returns
                    // null for the life of this instance.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws IllegalStateException until init has built the instance; this method never constructs
     * one itself.
     */
    public static SecretKeyStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(He269d5a8._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset;
     * it returns null on a read failure, which the caller's isEmpty check treats like an empty
     * response.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i;
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Double-checked locking: only the first call builds the store, and later calls with other
     * contexts are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock){
                if(instance == null)
                    instance = new SecretKeyStore(context);
            }
        }
    }

    /**
     * The stored text must be Base64 of an X.509-encoded public key; this returns null when no
     * text is stored or when parsing fails with one of the caught exceptions.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(He269d5a8._se_v1("").intern());
        String keyBase64 = serverPrefs.getString(He269d5a8._se_v1("").intern(), "");
        if(!TextUtils.isEmpty(keyBase64)) {
            try {
                byte[] keyBase64DecodeBytes = Base64.decode(keyBase64, Base64.NO_WRAP);
                //X509EncodedKeySpec 用于构建公钥 原始编码格式：X.509
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBase64DecodeBytes);
                KeyFactory keyFactory = KeyFactory.getInstance(He269d5a8._se_v1("").intern());
                //公钥
                return keyFactory.generatePublic(x509KeySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(He269d5a8._se_v1("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(He269d5a8._se_v1("").intern(), msg);
    }

    /**
     * Stores the public key text only when the response JSON's status field equals 200; a
     * malformed URL returns silently, and JSON errors are logged and swallowed.
     */
    private void fetchKeyFromServer( ) throws IOException {
        URL url;
        try {
            url = new URL(He269d5a8._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(He269d5a8._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
        InputStream is = null;
        try {
            // For HttpURLConnection, getInputStream throws IOException on error statuses; that
            // exception reaches the constructor after the finally block closes the stream and
            // disconnects.
            int respCode = conn.getResponseCode();
            logDebug(He269d5a8._se_v1("").intern() + respCode);
            is = conn.getInputStream();
            if (is != null) {
                String responseText = readStream(is);
                logDebug(He269d5a8._se_v1("").intern() + responseText);
                if (!TextUtils.isEmpty(responseText)) {
                    try {
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt(He269d5a8._se_v1("").intern());
                        if (ret == 200) {
                            String keyBase64 = json.getString(He269d5a8._se_v1("").intern());
                            SharedPreferences.Editor editor = serverPrefs.edit();
                            editor.putString(He269d5a8._se_v1("").intern(), keyBase64);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(He269d5a8._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {

                }
            }
            conn.disconnect();
        }
    }

    /**
     * A field is set only for a non-empty entry, so a missing entry leaves it null, which the
     * constructor's null-or-length checks treat the same as empty.
     */
    private void loadLocalKeys() {
        logDebug(He269d5a8._se_v1("").intern());
        String keyBase64 ;
        keyBase64 = prefs.getString(He269d5a8._se_v1("").intern(), "");
        logDebug(He269d5a8._se_v1("").intern() + keyBase64);
        if(!TextUtils.isEmpty(keyBase64)) {
            // The plain value is stored as raw text rather than Base64, so its bytes are kept
            // without decoding.
            plainValue = keyBase64.getBytes();
        }
        keyBase64 = prefs.getString(He269d5a8._se_v1("").intern(), "");
        logDebug(He269d5a8._se_v1("").intern() + keyBase64);
        if(!TextUtils.isEmpty(keyBase64)) {
            this.encryptedKeyBase64 = keyBase64.getBytes();
            encryptedKey = Base64.decode(this.encryptedKeyBase64, Base64.NO_WRAP);
        }
        keyBase64 = prefs.getString(He269d5a8._se_v1("").intern(), "");
        logDebug(He269d5a8._se_v1("").intern());
        if(!TextUtils.isEmpty(keyBase64)) {
            this.aesKeyBase64 = keyBase64.getBytes();
            aesKey = Base64.decode(this.aesKeyBase64, Base64.NO_WRAP);
            logDebug(He269d5a8._se_v1("").intern());
        }
    }

    /**
     * Order matters here: encryptAesKey wraps whatever is in aesKey, so the key must be generated
     * first.
     */
    private void initializeKeys() {
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(He269d5a8._se_v1("").intern());
            // 128 bits gives a 16-byte key, and encrypt reuses the same 16 bytes as its IV.
            keyGenerator.init(128);
            SecretKey secretKey = keyGenerator.generateKey();
            //获取secretKey的字节本身
            aesKey = secretKey.getEncoded();
            // The field is set before the preference write, so the key is usable in memory even
            // though apply() persists it later.
            aesKeyBase64 = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(He269d5a8._se_v1("").intern());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(He269d5a8._se_v1("").intern(), new String(aesKeyBase64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires publicKey and aesKey to be set. On any caught failure, encryptedKey and the stored
     * entry keep their previous values, so a later construction retries the wrap.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(He269d5a8._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(aesKey);
            encryptedKeyBase64 = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(He269d5a8._se_v1("").intern() + new String(encryptedKeyBase64));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(He269d5a8._se_v1("").intern(), new String(encryptedKeyBase64));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites both the field and the stored entry; a null value throws NullPointerException
     * before anything is written.
     */
    public void setPlainValue(String value){
        plainValue = value.getBytes();
        SharedPreferences.Editor editor = prefs.edit();
        String json = new String(plainValue);
        editor.putString(He269d5a8._se_v1("").intern(), json);
        editor.apply();
    }

    /**
     * Returns null when no key is loaded, when content is null or empty, or when any caught cipher
     * failure occurs, so callers must check for null.
     */
    public byte[] encrypt(byte[] content) {
        if(aesKey == null || aesKey.length == 0){
            logError(He269d5a8._se_v1("").intern());
            return null;
        }
        if(content == null || content.length == 0){
            logError(He269d5a8._se_v1("").intern());
            return null;
        }
        logDebug(He269d5a8._se_v1("").intern() + new String(Base64.encode(content, Base64.NO_WRAP)));
        logDebug(He269d5a8._se_v1("").intern());
        try {
            Cipher cipher = Cipher.getInstance(He269d5a8._se_v1("").intern());
            // 以AES秘钥本身作为IV
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, He269d5a8._se_v1("").intern()),new IvParameterSpec (aesKey));
            byte[] result = cipher.doFinal(content);
            logDebug(He269d5a8._se_v1("").intern() + new String(Base64.encode(result, Base64.NO_WRAP)));
            logDebug(He269d5a8._se_v1("").intern());
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the field array itself, so a caller's changes affect the store; the result is null
     * if no wrapped key was loaded or produced.
     */
    public byte[] getEncryptedKeyBase64() {
        return encryptedKeyBase64;
    }
    /**
     * Null until a value is set or loaded from preferences.
     */
    public byte[] getPlainValue() {
        return plainValue;
    }
}
