/*
 * Robolectric tests of the three version policies, each choosing between a module's local and
 * remote info Bundles held in DynamicModule's static registry. Every Bundle carries an int version
 * and a "where" tag, so the chosen side can be read off the result. The two tests use different
 * module names so their registry entries stay apart.
 */
package com.huawei.hms.feature.dynamic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.dynamic.DynamicModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote side is the module service of the phone: fed here through DynamicModule's registry. */
@RunWith(RobolectricTestRunner.class)
public class VersionPolicyTest {
    // the policies read the version under the (hidden) key the code names
    private static final String VERSION_KEY = StringDecoder._se_v1("").intern();

    /**
     * The version goes under the key the policies read; "where" only labels the Bundle for the
     * assertions.
     */
    private static Bundle bundle(int version, String where) {
        Bundle b = new Bundle();
        b.putInt(VERSION_KEY, version);
        b.putString("where", where);
        return b;
    }

    @Test
    public void policiesPickRemoteOrLocal() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Local 3, remote 5: each policy returns the remote Bundle.
        DynamicModule.putLocalModuleInfo("scan", bundle(3, "local"));
        DynamicModule.putRemoteModuleInfo("scan", bundle(5, "remote"));
        assertEquals("remote", new HigherVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));
        assertEquals("remote", new RemoteFirstVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));
        assertEquals("remote", new LocalFirstVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));

        // Remote lowered to 2, below local 3: HigherVersionPolicy and LocalFirstVersionPolicy now
        // return the local Bundle, while RemoteFirstVersionPolicy still returns the remote one.
        DynamicModule.putRemoteModuleInfo("scan", bundle(2, "remote"));
        assertEquals("local", new HigherVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));
        assertEquals("local", new LocalFirstVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));
        assertEquals("remote", new RemoteFirstVersionPolicy().getModuleInfo(ctx, "scan").getString("where"));
    }

    @Test
    public void missingRemoteFallsBackOrFails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null remote entry: LocalFirstVersionPolicy falls back to the local Bundle with version
        // 4, but HigherVersionPolicy throws LoadingException instead of returning it.
        DynamicModule.putRemoteModuleInfo("ocr", null);
        DynamicModule.putLocalModuleInfo("ocr", bundle(4, "local"));
        assertEquals("local", new LocalFirstVersionPolicy().getModuleInfo(ctx, "ocr").getString("where"));
        try {
            new HigherVersionPolicy().getModuleInfo(ctx, "ocr");
            fail("no remote module service answer");
        } catch (DynamicModule.LoadingException expected) {
            // expected
        }
    }
}
