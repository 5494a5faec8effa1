/*
 * Checks X.509 certificates and signatures, with no fields and no shared state.
 * parseCertificateChain turns a JSON array of encoded certificates into a list. verifyChain takes
 * that list and a root certificate, checks signatures and validity from the root end down to the
 * first entry, then requires every entry after the first to be a CA. loadAssetCertificate reads a
 * certificate from the app's assets. The subject matchers compare one field of a certificate's
 * subject name. verifySignature checks data against a signature using a certificate's public key
 * and its signature algorithm.
 */
package com.huawei.appgallery.serviceverifykit.cert;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.appgallery.serviceverifykit.cert.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateVerifier {

    // Returns the value that follows the given key in a distinguished name, or null if the key is absent.
    private static String findValue(String dn, String key) {
        // Only this search uses an upper-cased copy of the name, so the key matches whatever its
        // case in the name. The value itself is cut from the original string.
        int start = dn.toUpperCase(Locale.getDefault()).indexOf(key + StringDecoder._se_v1("").intern());
        if (start == -1) {
            return null;
        }
        // The value starts one character past the key and ends at the next match of this marker
        // found from the key's position, or at the end of the name if there is none.
        int end = dn.indexOf(StringDecoder._se_v1("").intern(), start);
        return end != -1 ? dn.substring(key.length() + start + 1, end) : dn.substring(key.length() + start + 1);
    }

    public static X509Certificate loadAssetCertificate(Context context) {
        // Every close failure, on any path, logs this one message.
        String closeErrorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        X509Certificate x509Certificate = null;
        InputStream inputStreamOpen = null;
        try {
            try {
                inputStreamOpen = context
                    .getResources()
                    .getAssets()
                    .open(StringDecoder._se_v1("").intern());
                // If the factory yields a certificate that is not X509, the cast throws
                // ClassCastException. None of the inner catches handle it, so the outer catch
                // closes the stream and rethrows it.
                x509Certificate = (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(inputStreamOpen);
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused) {
                        Logger.INSTANCE.error(tag, closeErrorMessage);
                    }
                }
            } catch (Resources.NotFoundException e) {
                // Each failure branch logs its own message and leaves the result null, then closes
                // the stream itself.
                Logger.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused2) {
                        Logger.INSTANCE.error(tag, closeErrorMessage);
                    }
                }
            } catch (IOException e2) {
                Logger.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused3) {
                        Logger.INSTANCE.error(tag, closeErrorMessage);
                    }
                }
            } catch (CertificateException e3) {
                Logger.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
                if (inputStreamOpen != null) {
                    try {
                        inputStreamOpen.close();
                    } catch (IOException unused4) {
                        Logger.INSTANCE.error(tag, closeErrorMessage);
                    }
                }
            }
            // Null here means the asset was missing, unreadable or unparsable.
            return x509Certificate;
        } catch (Throwable th) {
            // Only exceptions the inner catches do not handle reach this point; the stream is
            // closed before they propagate.
            if (inputStreamOpen != null) {
                try {
                    inputStreamOpen.close();
                } catch (IOException unused5) {
                    Logger.INSTANCE.error(tag, closeErrorMessage);
                }
            }
            throw th;
        }
    }

    private static X509Certificate decodeCertificate(String str) {
        // Null and empty strings give null without calling ByteDecoder.
        return TextUtils.isEmpty(str) ? null : parseCertificate(ByteDecoder.decode(str));
    }

    private static X509Certificate parseCertificate(byte[] bArr) {
        // Null or empty bytes, a parse failure and a non-X509 result all give null.
        if (bArr != null && bArr.length != 0) {
            try {
                Certificate certificateGenerateCertificate = CertificateFactory.getInstance(StringDecoder._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bArr));
                if (certificateGenerateCertificate instanceof X509Certificate) {
                    return (X509Certificate) certificateGenerateCertificate;
                }
            } catch (CertificateException e) {
                Logger.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
        return null;
    }

    // A CA certificate must carry basic constraints and the keyCertSign key usage bit.
    private static boolean isCaCertificate(X509Certificate x509Certificate) {
        // getBasicConstraints returns -1 when the certificate is not marked as a CA. A missing
        // key-usage extension gives null, which also fails the check.
        return x509Certificate != null && x509Certificate.getBasicConstraints() != -1 && x509Certificate.getKeyUsage() != null && x509Certificate.getKeyUsage()[5];
    }

    public static boolean matchesSubjectField(X509Certificate x509Certificate, String str) {
        // Uses one fixed subject key. matchesSubjectName uses another key through the same
        // matcher.
        return matchSubjectValue(x509Certificate, StringDecoder._se_v1("").intern(), str);
    }

    private static boolean matchSubjectValue(X509Certificate x509Certificate, String key, String expected) {
        // The comparison is exact and case-sensitive. A null certificate, an empty key, an empty
        // expected value or a missing field all give false.
        return (x509Certificate == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(expected) || !expected.equals(findValue(x509Certificate.getSubjectDN().getName(), key))) ? false : true;
    }

    public static boolean verifyChain(X509Certificate x509Certificate, List<X509Certificate> list) {
        // An empty chain is rejected before the root is even examined.
        if (list == null || list.size() == 0) {
            return false;
        }
        String str = StringDecoder._se_v1("").intern();
        if (x509Certificate == null) {
            Logger.INSTANCE.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            // The root's own validity is checked first. An expired or not-yet-valid root is caught
            // by the outer catch.
            x509Certificate.checkValidity();
            PublicKey publicKey = x509Certificate.getPublicKey();
            // Walk the chain from the end, each certificate being signed by the previous key.
            for (int size = list.size() - 1; size >= 0; size--) {
                X509Certificate x509Certificate2 = list.get(size);
                if (x509Certificate2 == null) {
                    return false;
                }
                try {
                    // For a list [leaf, inter1, inter2], the root key verifies inter2, inter2's
                    // key verifies inter1, and inter1's key verifies leaf. Index 0 is therefore
                    // the end of the chain.
                    x509Certificate2.verify(publicKey);
                    x509Certificate2.checkValidity();
                    publicKey = x509Certificate2.getPublicKey();
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    Logger.INSTANCE.error(str, StringDecoder._se_v1("").intern() + e.getMessage());
                    return false;
                }
            }
            // Signatures alone do not prove CA status, so every entry above index 0 must also pass
            // isCaCertificate.
            return checkIntermediateCa(list);
        } catch (CertificateExpiredException | CertificateNotYetValidException e2) {
            Logger.INSTANCE.error(str, StringDecoder._se_v1("").intern() + e2.getMessage());
            return false;
        }
    }

    public static boolean verifySignature(X509Certificate x509Certificate, byte[] data, byte[] signatureBytes) {
        String str = StringDecoder._se_v1("").intern();
        // Empty data is accepted, since only null is rejected. An empty signature is rejected.
        if (x509Certificate == null || data == null || signatureBytes == null || signatureBytes.length == 0) {
            Logger.INSTANCE.warn(str, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            // The algorithm is the one that signed the certificate itself, so the data must have
            // been signed with that same algorithm.
            Signature signature = Signature.getInstance(x509Certificate.getSigAlgName());
            signature.initVerify(x509Certificate.getPublicKey());
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.INSTANCE.error(str, StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    private static boolean checkIntermediateCa(List<X509Certificate> list) {
        // Starts at 1, so the first entry never needs to be a CA. A one-entry list passes
        // trivially.
        for (int i = 1; i < list.size(); i++) {
            if (!isCaCertificate(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String str) {
        return parseCertificates(splitJsonCertificates(str));
    }

    private static List<X509Certificate> parseCertificates(List<String> list) {
        String str = StringDecoder._se_v1("").intern();
        if (list == null) {
            Logger.INSTANCE.warn(str, StringDecoder._se_v1("").intern());
            // A fresh mutable list is returned for null input rather than the shared empty list.
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (String encoded : list) {
            X509Certificate certificate = decodeCertificate(encoded);
            // Entries that fail to decode are dropped, so the result can be shorter than the
            // input. For example, three entries with one bad one give two certificates, and
            // verifyChain then checks only those two.
            if (certificate == null) {
                Logger.INSTANCE.error(str, StringDecoder._se_v1("").intern());
            } else {
                arrayList.add(certificate);
            }
        }
        return arrayList;
    }

    public static boolean matchesSubjectName(X509Certificate x509Certificate, String str) {
        return matchSubjectValue(x509Certificate, StringDecoder._se_v1("").intern(), str);
    }

    private static List<String> splitJsonCertificates(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            // An array with zero or one entry yields an empty list. A lone certificate therefore
            // never reaches verifyChain, which returns false for an empty list.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            // Malformed JSON is logged and treated like an empty array.
            Logger.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return Collections.emptyList();
        }
    }
}
