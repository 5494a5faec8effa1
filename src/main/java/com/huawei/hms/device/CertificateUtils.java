/*
 * Parses X.509 certificates from a JSON array of Base64 strings, or from a key store bundled in
 * the app's assets, and checks them: chain validity and signatures from a given root, CA flags,
 * subject DN fields and detached signatures over data. Parsing runs from JSON text to strings,
 * from strings to bytes, and from bytes to certificates through CertificateFactory. The caught
 * checked failures are logged through HMSLog and turned into null, an empty list or false rather
 * than thrown. All methods are static and keep no state.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

    // Extracts the value of the given attribute from a distinguished name string
    public static String parseDnField(String dn, String attribute) {
        String value;
        // The search runs on an upper-cased copy, so attribute must be passed in upper case; the
        // index found there is then used on the original string.
        int start = dn.toUpperCase(Locale.getDefault()).indexOf(attribute + StringDecoder._se_v1("").intern());
        if (start == -1) {
            return null;
        }
        // The value ends at the next separator after the match, or runs to the end of the string
        // if there is none; the +1 skips the single character that follows the attribute name.
        int end = dn.indexOf(StringDecoder._se_v1("").intern(), start);
        if (end != -1) {
            value = dn.substring(start + attribute.length() + 1, end);
        } else {
            value = dn.substring(start + attribute.length() + 1);
        }
        return value;
    }

    public static List<String> parseCertificateJson(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            // Arrays with zero or one element yield an empty list, so a usable chain needs at
            // least two entries.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return Collections.emptyList();
        }
    }

    public static List<X509Certificate> parseCertificates(List<String> list) {
        ArrayList arrayList = new ArrayList(list.size());
        for (String encoded : list) {
            // Entries that are empty or fail to decode are added as null, which keeps positions
            // aligned with the input; verifyCertificateChain rejects lists containing them.
            arrayList.add(parseBase64Certificate(encoded));
        }
        return arrayList;
    }

    public static List<X509Certificate> parseCertificateChain(String str) {
        return parseCertificates(parseCertificateJson(str));
    }

    public static X509Certificate parseBase64Certificate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // Base64 decoding errors throw IllegalArgumentException and become null, the same as
            // parse errors in parseCertificate.
            return parseCertificate(Base64.decode(str));
        } catch (IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    public static X509Certificate parseCertificate(byte[] encoded) {
        try {
            // generateCertificate reads the first certificate in the bytes, and a
            // CertificateException is logged and returns null.
            return (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(encoded));
        } catch (CertificateException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    public static X509Certificate loadCertificate(Context context) {
        // Looks the certificate up under a fixed alias in the bundled store.
        return loadCertificateFromAssets(context, StringDecoder._se_v1("").intern());
    }

    // Loads a still-valid certificate stored under the given alias in a key store bundled in the assets
    public static X509Certificate loadCertificateFromAssets(Context context, String alias) {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        // Declared outside the try so that every return path and the catch blocks below can close
        // it.
        InputStream open = null;
        try {
            KeyStore instance = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            open = context.getAssets().open(StringDecoder._se_v1("").intern());
            instance.load(open, "".toCharArray());
            if (!instance.containsAlias(alias)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + alias);
                IOUtils.closeQuietly(open);
                return null;
            }
            Certificate certificate = instance.getCertificate(alias);
            if (!(certificate instanceof X509Certificate)) {
                IOUtils.closeQuietly(open);
                return null;
            }
            X509Certificate x509Certificate = (X509Certificate) certificate;
            // Throws a CertificateException subtype if the certificate is expired or not yet
            // valid, which the catch below turns into a null result.
            x509Certificate.checkValidity();
            IOUtils.closeQuietly(open);
            return x509Certificate;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (Throwable th) {
            IOUtils.closeQuietly(open);
            throw th;
        }
        IOUtils.closeQuietly(open);
        return null;
    }

    // Every certificate except the last must be a CA allowed to sign certificates
    public static boolean isCaChain(List<X509Certificate> list) {
        // The last element is not checked, so for a chain [A, B] only A must be a CA.
        for (int i = 0; i < list.size() - 1; i++) {
            if (!isCertificateAuthority(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCertificateAuthority(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }
        // getBasicConstraints returns -1 when the certificate is not marked as a CA.
        if (x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // A certificate without a key usage extension gives null here and is rejected.
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        // index 5 is the keyCertSign bit
        if (keyUsage != null && 5 < keyUsage.length) {
            return keyUsage[5];
        }
        return false;
    }

    public static boolean verifySubject(X509Certificate x509Certificate, String str) {
        return verifySubjectField(x509Certificate, StringDecoder._se_v1("").intern(), str);
    }

    public static boolean verifyCommonName(X509Certificate x509Certificate, String str) {
        return verifySubjectField(x509Certificate, StringDecoder._se_v1("").intern(), str);
    }

    public static boolean verifySubjectField(X509Certificate x509Certificate, String attribute, String expected) {
        if (x509Certificate == null || TextUtils.isEmpty(attribute) || TextUtils.isEmpty(expected)) {
            return false;
        }
        // Compares exactly against the first match in the subject DN string; a missing attribute
        // gives null and therefore false.
        return expected.equals(parseDnField(x509Certificate.getSubjectDN().getName(), attribute));
    }

    public static boolean verifyBase64Signature(X509Certificate x509Certificate, String data, String signature) {
        try {
            // The data is encoded with a fixed charset before verifying, and the signature arrives
            // as Base64; an unsupported charset or bad Base64 returns false.
            return verifySignature(x509Certificate, data.getBytes(StringDecoder._se_v1("").intern()), Base64.decode(signature));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    // Walks the chain starting from the given root, each certificate must be valid and signed by the previous one
    public static boolean verifyCertificateChain(X509Certificate x509Certificate, List<X509Certificate> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        String tag = StringDecoder._se_v1("").intern();
        if (x509Certificate == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        // Starts with the root's key, and each verified certificate's key then checks the next
        // one. For root R and list [A, B], A is verified with R's key and B with A's key.
        PublicKey publicKey = x509Certificate.getPublicKey();
        for (X509Certificate next : list) {
            if (next == null) {
                return false;
            }
            try {
                // Validity is checked before the signature, and a failure in either ends the walk
                // with false.
                next.checkValidity();
                next.verify(publicKey);
                publicKey = next.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }
        // Valid signatures alone are not enough, because every certificate except the last must
        // also be a CA.
        return isCaChain(list);
    }

    public static boolean verifySignature(X509Certificate x509Certificate, byte[] data, byte[] signature) {
        try {
            // The algorithm is taken from the certificate's own signature algorithm name, so the
            // data must be signed with that same algorithm using the certificate's key.
            Signature instance = Signature.getInstance(x509Certificate.getSigAlgName());
            instance.initVerify(x509Certificate.getPublicKey());
            instance.update(data);
            return instance.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            // Errors are logged and reported as false, the same result as a signature that does
            // not match.
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}
