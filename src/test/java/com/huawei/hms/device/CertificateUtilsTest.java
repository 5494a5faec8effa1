/*
 * Robolectric tests of CertificateUtils: checking a chain from a given root down to a leaf,
 * telling CA certificates from others, and verifying a SHA256withRSA signature with a
 * certificate's public key. The certificates are fixed Base64 DER strings parsed by the platform's
 * X.509 CertificateFactory, so the tests need no files or network.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Certificates made for this test with openssl: root CA -> intermediate CA -> leaf, and a leaf signature. */
@RunWith(RobolectricTestRunner.class)
public class CertificateUtilsTest {
    /**
     * Base64 of the root's DER encoding; it is parsed by cert and passed as the root argument.
     */
    private static final String ROOT = "MIICMjCCAZugAwIBAgIURbzcRYY8X5Zazu/VPhXdHxteCMswDQYJKoZIhvcNAQELBQAwIzESMBAGA1UEAwwJVGVzdCBSb290MQ0wCwYDVQQKDARUZXN0MB4XDTI2MTIxOTAzNTMyMloXDTM2MTIxNjAzNTMyMlowIzESMBAGA1UEAwwJVGVzdCBSb290MQ0wCwYDVQQKDARUZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMLhSRFrrP9nP3iSmMRCOQbvUbgooDBurcN3mnNeo2ee+uAaJmpUJSLL/QbnlluvY9xGnnwyverhxWtbnx9DNHXXJmXyYbBnSBAlKc8o8/xV+g/sf80bwXy1I+vRnVG1kXnb0yQTIsICWULV56hW2fXH/BzUaR2jsp+bJLzrxywQIDAQABo2MwYTAdBgNVHQ4EFgQUgbjImzajjzmPVe8aaGOSlgWXOwQwHwYDVR0jBBgwFoAUgbjImzajjzmPVe8aaGOSlgWXOwQwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwDQYJKoZIhvcNAQELBQADgYEABKPngHYr6kWlrrjLR1HJTJzNUhL9fEQISZlf/bkMwsum/AZ8cYSXdYOm1WWUUEsT/mA9CHFNwXX2hf3gBdJScGfdzvdJRFLmDjM3ZnHrIIQhvBMGgACF1GTyen1ZX6Ofa1zmLCJcbbniXSB030DbBbjUaTuQq/iDteOZ/m7JA2A=";
    /**
     * Issued by the root; the test expects isCertificateAuthority to accept it, so it can sign the
     * leaf.
     */
    private static final String INTERMEDIATE = "MIICMTCCAZqgAwIBAgIUKPvGnRufstJaMWSUkyFhH2SbHtYwDQYJKoZIhvcNAQELBQAwIzESMBAGA1UEAwwJVGVzdCBSb290MQ0wCwYDVQQKDARUZXN0MB4XDTI2MTIxOTAzNTMyMloXDTM2MTIxNjAzNTMyMlowIjERMA8GA1UEAwwIVGVzdCBJbnQxDTALBgNVBAoMBFRlc3QwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALNeVtnO4DhQaGJdh68/xDV8k2ls9G6M1L1Q9mZDfkc/lhN7EK7+peIJliK96kqPvancl+ordvQxuPx21t/9efgpMy2nZH5gG7MYB/SRuwyEYvWAO0N73mMz8QaqqXs6uUVsE7ek0bSqXPZxpD+Mx4ngcURYbmQ8VdkAd0H+jfANAgMBAAGjYzBhMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMB0GA1UdDgQWBBQw269g1MpgOID+YRX8DzoI++pC2jAfBgNVHSMEGDAWgBSBuMibNqOPOY9V7xpoY5KWBZc7BDANBgkqhkiG9w0BAQsFAAOBgQCOm3IcrxE50Upk0qrkBqlrDilSb8jfr3L+ZUurCly/OBXpvKK96YmxKDvim8EA2N3LmGB+N410EFuGNSaEHh6QF5vCUzE1kboiavyNFHffcmrmj58ofTsh7ziIAbmRJjhmwRCiBb/M0NFGx7TruDJDEW7onBh9e4ePP8C4bQ1NHw==";
    /**
     * Issued by the intermediate; its key is the one that made SIGNATURE.
     */
    private static final String LEAF = "MIICKDCCAZGgAwIBAgIUGX5L6gazhcwN5PJhcyUWGS1S2NYwDQYJKoZIhvcNAQELBQAwIjERMA8GA1UEAwwIVGVzdCBJbnQxDTALBgNVBAoMBFRlc3QwHhcNMjYxMjE5MDM1MzIyWhcNMzYxMjE2MDM1MzIyWjAjMRIwEAYDVQQDDAlUZXN0IExlYWYxDTALBgNVBAoMBFRlc3QwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALcTWqBse8trh6n3/MZaN5ckRAFcHtX+56h5h148hMoD2iAxaS7jgQGbbmwmlJirJEdJ45MkJ7tNeRYMX0YdMBBorP4XBpp6E/C8xef5lG5bbYXfmyUM2+7DlnrD9XM8L16WASRgDNTtAZS6UaZV28trkx9rw8vY8Eqlp4GnOB+tAgMBAAGjWjBYMAkGA1UdEwQCMAAwCwYDVR0PBAQDAgeAMB0GA1UdDgQWBBQkA1+rKz+210UIEqW1Fj9Q4aS0ZzAfBgNVHSMEGDAWgBQw269g1MpgOID+YRX8DzoI++pC2jANBgkqhkiG9w0BAQsFAAOBgQAaLJUQPEj48HgWovFrazxBcb/TaVdqkL8cRayFzw+Oqx1R/MwvvioIjasqVLWynL6vWB+f+mm7vNjW3ACA734kpzEaIfB4YewfC/7XyLSdAk0r0WXXJlfPfJ4L++Atgj0ta1rkfrCBYh3djFIR9fE6/yX8329NkIaCbOnWE8QQFA==";
    /** SHA256withRSA signature of "hello" by the leaf key. */
    private static final String SIGNATURE = "PikNsE60hc2ec/qidpRoEJAx3T4srLaTyrojgJKkj9t3QsiTJpdIGT1gD1Zgjm5oJhdkb6STo5ZOLPmQoQqptKNQpsbUvJRRx7/fZlnQYtmdo6jpMj+Z75kbb+2Pj/7bidtTp9ORqInONnBdMCPpqczWRGlsc/EqGar+pwCfTwU=";

    /**
     * Decodes the Base64 into DER bytes and parses them as one certificate; the cast holds for
     * X.509 input.
     */
    private static X509Certificate cert(String b64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
    }

    @Test
    public void chainFromRootIsAccepted_andWrongRootRejected() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate intermediate = cert(INTERMEDIATE);
        X509Certificate leaf = cert(LEAF);
        // The root is given separately, and the list runs from the certificate it signed down to
        // the leaf; passing the leaf as root fails because the leaf did not sign the intermediate.
        assertTrue(CertificateUtils.verifyCertificateChain(root, Arrays.asList(intermediate, leaf)));
        assertFalse(CertificateUtils.verifyCertificateChain(leaf, Arrays.asList(intermediate, leaf)));
        // a non-CA certificate may not sign the rest of a chain
        assertFalse(CertificateUtils.isCaChain(Arrays.asList(leaf, intermediate)));
        // isCaChain rejects a list led by a leaf, while isCertificateAuthority accepts the
        // intermediate on its own.
        assertTrue(CertificateUtils.isCertificateAuthority(intermediate));
    }

    @Test
    public void signatureCheck() throws Exception {
        X509Certificate leaf = cert(LEAF);
        byte[] sig = Base64.getDecoder().decode(SIGNATURE);
        // One signature is checked three ways: valid for "hello" under the leaf key, invalid once
        // one letter changes case, and invalid under the root's key.
        assertTrue(CertificateUtils.verifySignature(leaf, "hello".getBytes(StandardCharsets.UTF_8), sig));
        assertFalse(CertificateUtils.verifySignature(leaf, "hellO".getBytes(StandardCharsets.UTF_8), sig));
        assertFalse(CertificateUtils.verifySignature(cert(ROOT), "hello".getBytes(StandardCharsets.UTF_8), sig));
    }
}
