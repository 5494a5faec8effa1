/*
 * Supplies an error message string resource id, looked up at call time through ResourceLoaderUtil
 * from a name produced by StringDecoder.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class ErrorStringIdB extends ErrorStringIdBase {
    public ErrorStringIdB() {
        super(null);
    }

    @Override
    public int getErrorStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
