/*
 * Supplies a message id looked up by resource name through ResourceLoaderUtil, and hands null to
 * the ErrorStringIdBase constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DefaultLabel extends ErrorStringIdBase {

    public DefaultLabel() {
        super(null);
    }

    @Override
    public int getMessageId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
