/*
 * Default VerifyConfig whose values come from decoded string constants, a system property read
 * through PropertyReader, and Build.PRODUCT.
 */
package com.huawei.updatesdk.b.c;

import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DefaultVerifyConfig extends VerifyConfig {
    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int b() {
        // Fixed value 2.
        return 2;
    }

    @Override
    String c() {
        // Reads the property named by a decoded constant and falls back to the given default when
        // it is absent.
        return com.huawei.updatesdk.core.support.device.property.PropertyReader.getString(StringDecoder._se_v1("").intern(), "");
    }

    @Override
    String d() {
        // Returns Build.PRODUCT only when IdStore.checkId is true, and otherwise an empty string.
        return com.huawei.updatesdk.core.storage.IdStore.checkId() ? Build.PRODUCT : "";
    }

    @Override
    public List<String> getPkgNames() {
        // Builds a new one-element list on each call, so a caller may modify it without affecting
        // later calls.
        ArrayList arrayList = new ArrayList();
        arrayList.add(StringDecoder._se_v1("").intern());
        return arrayList;
    }
}
