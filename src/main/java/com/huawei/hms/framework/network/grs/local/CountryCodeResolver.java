/*
 * Chooses the country code used to pick a service's domain. resolve handles the empty
 * configuration and two fixed configurations itself. Otherwise resolveFromSources splits the
 * configuration into source names and tries them in order, returning the first usable country from
 * GrsBaseInfo or, for one source, from a GrsServiceResolver lookup.
 */
package com.huawei.hms.framework.network.grs.local;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

/**
 * Resolves the country from the configured list of country sources.
 */
public class CountryCodeResolver {
    private static final String TAG = "";

    public static final Set<String> COUNTRY_SOURCES;

    static {
        // Wrapped read-only so the shared public set of accepted source names cannot be changed by
        // callers.
        COUNTRY_SOURCES = Collections.unmodifiableSet(new CountrySourceSet(16));
    }

    public static String resolve(Context context, com.huawei.hms.framework.network.grs.client.GrsClientHolder grsClientHolder,
        String countryConfig, GrsBaseInfo grsBaseInfo, boolean preFetch) {
        // A null result makes getServiceValues give up, unlike the empty string returned when no
        // source matches.
        if (TextUtils.isEmpty(countryConfig)) {
            Logger.w(TAG, He269d5a8._se_v1("").intern());
            return null;
        }
        if (He269d5a8._se_v1("").intern().equals(countryConfig)
            || He269d5a8._se_v1("").intern().equals(countryConfig)) {
            Logger.v(TAG, He269d5a8._se_v1("").intern());
            return He269d5a8._se_v1("").intern();
        }
        return resolveFromSources(context, grsClientHolder, countryConfig, grsBaseInfo, preFetch);
    }

    private static String resolveFromSources(Context context, com.huawei.hms.framework.network.grs.client.GrsClientHolder grsClientHolder,
        String countryConfig, GrsBaseInfo grsBaseInfo, boolean preFetch) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Tokens are trimmed and unknown ones skipped; a listed source whose country is empty or a
        // decoded placeholder falls through, so with two listed sources and an empty first country
        // the second one decides.
        for (String checkedCountry : countryConfig.split(He269d5a8._se_v1("").intern())) {
            if (!COUNTRY_SOURCES.contains(checkedCountry.trim())) {
                continue;
            }
            if (He269d5a8._se_v1("").intern().equals(checkedCountry.trim()) && !TextUtils.isEmpty(serCountry)
                && !He269d5a8._se_v1("").intern().equals(serCountry)) {
                Logger.i(TAG, He269d5a8._se_v1("").intern() + serCountry);
                return serCountry;
            }
            else if (He269d5a8._se_v1("").intern().equals(checkedCountry.trim()) && !TextUtils.isEmpty(regCountry)
                && !He269d5a8._se_v1("").intern().equals(regCountry)) {
                Logger.i(TAG, He269d5a8._se_v1("").intern() + regCountry);
                return regCountry;
            }
            else if (He269d5a8._se_v1("").intern().equals(checkedCountry.trim()) && !TextUtils.isEmpty(issueCountry)
                && !He269d5a8._se_v1("").intern().equals(issueCountry)) {
                Logger.i(TAG, He269d5a8._se_v1("").intern() + issueCountry);
                return issueCountry;
            }
            else if (He269d5a8._se_v1("").intern().equals(checkedCountry.trim())) {
                // Unlike the other sources this one is not checked for emptiness; whatever the
                // lookup returns is final, even null or empty.
                com.huawei.hms.framework.network.grs.fetch.GrsServiceResolver grsServiceResolver =
                    new com.huawei.hms.framework.network.grs.fetch.GrsServiceResolver(context, grsClientHolder, grsBaseInfo);
                serCountry = grsServiceResolver.getServiceAddress(preFetch);
                Logger.i(TAG, He269d5a8._se_v1("").intern() + serCountry);
                return serCountry;
            }
        }
        // Empty, not null: callers go on and look it up in the country map.
        return "";
    }
}
