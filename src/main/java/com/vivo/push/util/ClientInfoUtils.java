/*
 * Reads the push settings an app declares as manifest meta-data: the app id of an installed
 * package named by the caller, and an RSA public key from the calling app's own manifest. Every
 * look-up returns null rather than throwing when the package, the meta-data bundle, the key or a
 * valid key encoding is missing.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** The app's push identity from its manifest meta-data (app id, the service's public key). */
public final class ClientInfoUtils {
    public static final String META_APP_ID = "com.vivo.push.app_id";
    public static final String META_PUBLIC_KEY = "com.vivo.push.public_key";

    private ClientInfoUtils() {
    }

    /**
     * Any meta-data type is turned into text with String.valueOf, so an integer value 1234 comes
     * back as "1234". An unknown package makes getApplicationInfo throw, which ends as null.
     */
    private static String meta(Context context, String packageName, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            if (md == null || md.get(key) == null) return null;
            return String.valueOf(md.get(key));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppId(Context context, String packageName) { return meta(context, packageName, META_APP_ID); }

    /**
     * Returns exactly what getAppId returns, as getPackageValue does too.
     */
    public static String getClientInfo(Context context, String packageName) { return getAppId(context, packageName); }

    public static String getPackageValue(Context context, String packageName) { return getAppId(context, packageName); }

    /** The push service's RSA public key (Base64 X.509) from meta-data, or null. */
    public static PublicKey getPublicKey(Context context) {
        // Read from the caller's own package, not from a package name passed in.
        String b64 = meta(context, context.getPackageName(), META_PUBLIC_KEY);
        if (b64 == null) return null;
        try {
            // Expects Base64 without line wrapping that decodes to an X.509 key encoding. Bad
            // Base64 or a key the RSA factory rejects throws here and gives null.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(b64, Base64.NO_WRAP)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the same key as getPublicKey.
     */
    public static PublicKey getVerifyKey(Context context) { return getPublicKey(context); }
}
