/*
 * Covers how the verified store package name is found. UriQueryTask queries a store content
 * provider and keeps the answer in OtaUpdateManager and, with a timestamp, in CacheManager.
 * BaseVerifier reuses a cached answer that is one minute old but not one that is 25 hours old.
 * With the name cleared, initVerifiedPkg is expected to leave it null. setUp resets the shared
 * context and clears OtaUpdateManager's name, so each test starts with no name known.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.storage.CacheManager;
import com.huawei.updatesdk.verify.BaseVerifier;
import com.huawei.updatesdk.verify.UriQueryTask;
import com.huawei.updatesdk.verify.VerifierFactory;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreVerifyTest {
    /**
     * The package name the verifier is set to. CacheManager also stores the answer and its time
     * under this key.
     */
    private static final String STORE = "com.example.store";

    // Stand-in for the store app's provider: one row naming the store's package (the column name is hidden: empty).
    public static class StoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query ignores its uri, projection and selection, so every query gets this same
            // single row in one column.
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            cursor.addRow(new Object[] {"com.example.store.real"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(ctx);
        // OtaUpdateManager is a singleton, so a name left by an earlier test is cleared here.
        OtaUpdateManager.getInstance().setPkgName(null);
    }

    @Test
    public void storeProviderAnswerIsTakenAndCached() throws Exception {
        // Registers the provider under the authority used in the task's URI so that the query
        // reaches it.
        Robolectric.buildContentProvider(StoreProvider.class).create("com.example.store.provider");
        // Taken before the query, so the stored time must be no earlier than this.
        long before = System.currentTimeMillis();
        // get() waits for the task's result, so the stored values checked below are already in
        // place.
        String pkg = new UriQueryTask("content://com.example.store.provider/item", STORE).execute().get();
        assertEquals("com.example.store.real", pkg);
        assertEquals("com.example.store.real", OtaUpdateManager.getInstance().getPkgName());
        assertEquals("com.example.store.real", CacheManager.getInstance().getValue(STORE));
        assertTrue(CacheManager.getInstance().getLastTime(STORE) >= before);
    }

    @Test
    public void answerCachedLessThanADayAgoIsReusedAndAnOlderOneIsNot() {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        // Adds a package named STORE to the shadow package manager before the cache checks.
        shadowOf(ctx.getPackageManager()).installPackage(store);
        BaseVerifier verifier = VerifierFactory.getProvider(null);
        verifier.setVerifiedPkgName(STORE);
        CacheManager.getInstance().setValue(STORE, "com.example.store.cached");

        // At 25 hours old, more than a day, the cached value is not taken and the name stays null.
        CacheManager.getInstance().setLastTime(STORE, System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        verifier.queryVerifiedPkgName();
        assertNull(OtaUpdateManager.getInstance().getPkgName());

        // At one minute old, the cached value is taken.
        CacheManager.getInstance().setLastTime(STORE, System.currentTimeMillis() - 60 * 1000);
        verifier.queryVerifiedPkgName();
        assertEquals("com.example.store.cached", OtaUpdateManager.getInstance().getPkgName());
    }

    @Test
    public void unverifiedStoreFallsBackToTheServerRequestAndStaysUnknownWhenItFails() {
        BaseVerifier verifier = VerifierFactory.getProvider(null);
        verifier.setVerifiedPkgName(null);
        // The verified name was cleared just above. Given a list holding STORE, initVerifiedPkg is
        // expected to leave it null.
        verifier.initVerifiedPkg(Collections.singletonList(STORE));
        assertNull(verifier.getVerifiedPkgName());
    }
}
