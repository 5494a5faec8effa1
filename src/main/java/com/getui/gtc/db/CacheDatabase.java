/*
 * Declares a database at schema version 1, with a name supplied by StringDecoder, on top of
 * AbstractDb.
 */
package com.getui.gtc.db;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }
}
