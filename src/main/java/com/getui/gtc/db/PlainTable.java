/*
 * Declares a table with no cached state, whose create statement and name both come from
 * StringDecoder.
 */
package com.getui.gtc.db;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class PlainTable extends AbstractTable {
    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }
}
