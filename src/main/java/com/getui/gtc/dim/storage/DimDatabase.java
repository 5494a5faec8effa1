/*
 * Names the database that AbstractDb opens, giving a decoded file name and schema version 1.
 */
package com.getui.gtc.dim.storage;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class DimDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
