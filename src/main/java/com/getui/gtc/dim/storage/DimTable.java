/*
 * Stores serialized objects per key in one table, encrypted with SecureCryptTools and
 * Base64-encoded, together with the write time. putValue and getCachedValue mirror each other. An
 * oversized encoding goes to a cache file named by a digest of the key plus a fixed suffix, and
 * the row keeps a marker that sends the reader to that file.
 */
package com.getui.gtc.dim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.registry.DimValue;
import com.getui.gtc.dim.util.DimLog;
import com.getui.gtc.dim.util.SysUtils;

import java.io.File;

public class DimTable extends AbstractTable {

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null when no row matches or when any step fails, since every Throwable is caught and
     * logged.
     */
    public final DimValue getCachedValue(String key) {
        // entry names the column read as the stored string, and value names the column read as the
        // time.
        String entry = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        Cursor c = null;
        DimValue result = null;
        try {
            c = getReadableDatabase().query(StringDecoder._se_v1("").intern(),
                    new String[]{value, entry},
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(key)}, null, null, null);
            if (c != null && c.moveToNext()) {
                String valueStr = c.getString(c.getColumnIndex(entry));
                long time = c.getLong(c.getColumnIndex(value));
                c.close();

                // Large values are kept in a cache file; the column then only holds a marker
                if (!TextUtils.isEmpty(valueStr) && valueStr.equals(StringDecoder._se_v1("").intern())) {
                    File dir = GtcProvider.context().getCacheDir();
                    String fname = StringDecoder._se_v1("").intern();
                    // Same digest-of-key file name as in putValue, so a read finds the file
                    // written for that key.
                    File file = new File(dir, CryptTools.digestToHexString(fname, (key + StringDecoder._se_v1("").intern()).getBytes()));
                    if (file.exists()) {
                        valueStr = new String(SysUtils.readFileBytes(file));
                    }
                }

                // Undoes putValue in reverse order: Base64-decode, decrypt, then deserialize. The
                // time is that of the last write.
                byte[] base64decode = Base64.decode(valueStr, Base64.DEFAULT);
                byte[] decrypt = SecureCryptTools.getInstance().decrypt(base64decode);
                result = new DimValue(SysUtils.deserialize(decrypt), time);
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public final boolean putValue(String key, Object obj) {
        // Stays -1 if any step throws, so the method then returns false.
        long ret = -1;
        try {
            byte[] valBytes = SysUtils.serialize(obj);
            byte[] encBytes = SecureCryptTools.getInstance().encrypt(valBytes);
            // Base64.DEFAULT inserts line breaks, and the length checked below counts them.
            String valueEntry = Base64.encodeToString(encBytes, Base64.DEFAULT);
            // Values too large for the column go to a cache file and are replaced by a marker
            if (valueEntry.length() > 2087152L) {
                File dir = GtcProvider.context().getCacheDir();
                String fname = StringDecoder._se_v1("").intern();
                File f = new File(dir, CryptTools.digestToHexString(fname, (key + StringDecoder._se_v1("").intern()).getBytes()));
                SysUtils.writeBytesToFile(valueEntry.getBytes(), f);
                valueEntry = StringDecoder._se_v1("").intern();
            }

            // The row holds the key, the write time that getCachedValue returns, and either the
            // encoding or the marker.
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder._se_v1("").intern(), key);
            cv.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            cv.put(StringDecoder._se_v1("").intern(), valueEntry);
            ret = replace(null, cv);
        } catch (Throwable t) {
            DimLog.warn(t);
        }
        return ret != -1;
    }
}
