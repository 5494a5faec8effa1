/*
 * HashSet prefilled with four decoded country-source names, which CountryCodeResolver wraps
 * read-only to check configuration tokens.
 */
package com.huawei.hms.framework.network.grs.local;

import apkmanager.stringen.decode.He269d5a8;

import java.util.HashSet;

final class CountrySourceSet extends HashSet<String> {
    CountrySourceSet(int capacity) {
        super(capacity);
        add(He269d5a8._se_v1("").intern());
        add(He269d5a8._se_v1("").intern());
        add(He269d5a8._se_v1("").intern());
        add(He269d5a8._se_v1("").intern());
    }
}
