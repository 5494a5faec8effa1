/*
 * Builder collects the context, target intent and component type, preferred packages and allowed
 * signature hashes. genVerifiedPackageName then hands all of these to ServiceVerifier and ranks
 * the results it returns. The ranking compares five counters of each VerifyResult in a fixed
 * order, and the first result wins ties, so the verifier's order decides between equal candidates.
 * setContext and setTargetComponent must be called before genVerifiedPackageName, because it uses
 * the context and reads the intent's action.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Finds which installed app provides a component and is signed as allowed, and picks the best one.
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /**
     * A key/value pair; genVerifiedPackageName passes an empty list of these, so this builder sets
     * no meta rule.
     */
    public static class MetaRule {
        private final String key;
        private final String value;

        public MetaRule(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, SERVICE, BROADCAST
        }

        private Context context;
        private Intent targetIntent;
        private ComponentType componentType;
        /**
         * setPreferredPkgs replaces this list rather than copying into it, so passing null
         * replaces the default empty list with null.
         */
        private List<String> preferredPkgs = new ArrayList<>();
        /**
         * Maps a package name to every signature hash added for it; each addLegacyInfo call for
         * the same package appends one more hash.
         */
        private final Map<String, String[]> allowedSignatures = new HashMap<>();
        /**
         * addLegacyInfo always stores 0 here, overwriting any earlier value for that package.
         */
        private final Map<String, Integer> packageVersions = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType type) {
            this.targetIntent = intent;
            this.componentType = type;
            return this;
        }

        public Builder setPreferredPkgs(List<String> pkgs) {
            this.preferredPkgs = pkgs;
            return this;
        }

        // a package allowed with the given signing-certificate hash (legacy entries rank below others: priority 0)
        public Builder addLegacyInfo(String signatureHash, String pkgName) {
            String[] known = allowedSignatures.get(pkgName);
            // Grows the array by one: the first hash for a package gives length 1, and a second
            // call copies the old array into length 2 and puts the new hash last.
            String[] hashes = known == null ? new String[1] : java.util.Arrays.copyOf(known, known.length + 1);
            hashes[hashes.length - 1] = signatureHash;
            allowedSignatures.put(pkgName, hashes);
            packageVersions.put(pkgName, 0);
            return this;
        }

        // The best verified package: preferred first, then the device vendor's, rules matched, hash-listed, priority.
        public String genVerifiedPackageName() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            verifier.configure(targetIntent.getAction(), null, null, null, null, allowedSignatures, packageVersions, 0,
                preferredPkgs, new ArrayList<MetaRule>(), 0, null, null, targetIntent, componentType);
            List<VerifyResult> results = verifier.getVerifiedComponents();
            // Null or empty means no package passed verification, and the builder then returns
            // null.
            if (results == null || results.isEmpty()) {
                return null;
            }
            // Starts from the first result and replaces it only with a strictly greater one, so on
            // a tie the earlier result stays.
            VerifyResult best = results.get(0);
            for (VerifyResult result : results) {
                if (compare(result, best) > 0) {
                    best = result;
                }
            }
            return best.getPkgName();
        }

        /**
         * Compares field by field in this order: allowed-package match, vendor priority, meta
         * match count, version match, priority. The first field that differs decides. Example:
         * (1,0,0,0,0) beats (0,5,9,1,1), because the first field already differs.
         */
        private static int compare(VerifyResult a, VerifyResult b) {
            int[] x = {a.getAllowedPackageMatched(), a.getVendorPriority(), a.getMetaMatchCount(),
                a.getVersionMatched(), a.getPriority()};
            int[] y = {b.getAllowedPackageMatched(), b.getVendorPriority(), b.getMetaMatchCount(),
                b.getVersionMatched(), b.getPriority()};
            for (int i = 0; i < x.length; i++) {
                if (x[i] != y[i]) {
                    return Integer.compare(x[i], y[i]);
                }
            }
            return 0;
        }
    }
}
