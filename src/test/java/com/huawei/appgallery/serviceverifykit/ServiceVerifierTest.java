/*
 * Robolectric tests of two checks: ServiceVerifier finding and vetting activities that answer an
 * intent action, and CertificateVerifier validating a certificate chain against a root. The
 * verifier is configured with only the action and a matching Intent, and every other rule is left
 * empty, zero or null, so package discovery and the signature step decide the outcome.
 */
package com.huawei.appgallery.serviceverifykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.cert.CertificateVerifier;
import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifierTest {
    /**
     * The action used both by the verifier's Intent and by the installed activity's filter.
     */
    private static final String ACTION = "com.example.store.ACTION_SERVICE";

    /**
     * Parses one X.509 certificate and closes the stream even if parsing fails.
     */
    private static X509Certificate cert(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(stream);
        }
    }

    /**
     * A new verifier per call; the positional arguments are the action, nulls, empty maps and
     * lists, zeros, the Intent to resolve, and ACTIVITY as the kind of component to look up.
     */
    private static ServiceVerifier verifier(Context ctx) {
        ServiceVerifier verifier = new ServiceVerifier(ctx);
        verifier.configure(ACTION, null, null, null, null, new HashMap<String, String[]>(),
            new HashMap<String, Integer>(), 0, Collections.<String>emptyList(),
            Collections.<ServiceVerifyKit.MetaRule>emptyList(), 0, null, null, new Intent(ACTION),
            ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        return verifier;
    }

    @Test
    public void providerWhoseSignatureCannotBeHashedIsNotTrusted() {
        Context ctx = RuntimeEnvironment.getApplication();
        // While no package answers the action, the result is null rather than an empty list.
        assertNull(verifier(ctx).getVerifiedComponents());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        // The package gets a single signature of four bytes.
        store.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.metaData = new Bundle();
        // Installs the package and an activity with a filter for ACTION, so the verifier's Intent
        // resolves to that activity.
        shadowOf(ctx.getPackageManager()).installPackage(store);
        ComponentName activity = new ComponentName(store.packageName, "com.example.store.ServiceActivity");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter(ACTION));

        // found, but the digest algorithm's name is hidden (empty), so no hash can be checked: no result
        List<VerifyResult> results = verifier(ctx).getVerifiedComponents();
        // The component is found but yields no result: an empty list, unlike the null of the first
        // lookup.
        assertEquals(0, results.size());
    }

    @Test
    public void chainMustBeSignedByTheTestRoot() throws Exception {
        // Root and leaf are PEM files loaded from the test resources.
        X509Certificate root = cert(getClass().getResourceAsStream("/update/verify_root_ca.pem"));
        X509Certificate leaf = cert(getClass().getResourceAsStream("/update/verify_leaf.pem"));
        // verifyChain takes the root first and the chain below it; the leaf passes under the root
        // but fails when it is offered as its own root.
        assertTrue(CertificateVerifier.verifyChain(root, Collections.singletonList(leaf)));
        assertFalse(CertificateVerifier.verifyChain(leaf, Collections.singletonList(leaf)));
        // a leaf (no CA bit) can't stand as an intermediate
        assertFalse(CertificateVerifier.verifyChain(root, java.util.Arrays.asList(root, leaf)));
    }
}
