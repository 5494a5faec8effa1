/*
 * Keeps per-id records in a table and mirrors three of their columns in memory: a first timestamp,
 * a second timestamp and an int type. initCache fills the memory maps from a query. The put
 * methods write a row through replace and update the maps only when that write succeeds. The
 * getters read only the maps and fall back to 0 for an id that is not cached.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.internal.log.InternalLogger;

public class CacheTable extends AbstractTable {
    /**
     * Each map gains an entry for an id only after a successful parse in initCache or a successful
     * write.
     */
    private SparseArray<Long> timeCache = new SparseArray<>();
    private SparseArray<Long> secondTimeCache = new SparseArray<>();
    /**
     * SparseIntArray yields 0 for an absent id, so a missing record reads as type 0.
     */
    private SparseIntArray typeCache = new SparseIntArray();

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    protected void initCache() {
        String typeKey = StringDecoder._se_v1("").intern();
        String secondTimeKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        String idKey = StringDecoder._se_v1("").intern();
        Cursor c = null;

        try {
            // A null cursor returns early and leaves all three maps as they are.
            c = query(new String[]{idKey, timeKey, secondTimeKey, typeKey}, null, null);
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex(idKey));
                // Rows whose stored times cannot be parsed are left out of the cache.
                try {
                    long firstTime = Long.parseLong(c.getString(c.getColumnIndex(timeKey)));
                    timeCache.put(id, firstTime);
                } catch (Exception e) {
                }

                try {
                    long secondTime = Long.parseLong(c.getString(c.getColumnIndex(secondTimeKey)));
                    secondTimeCache.put(id, secondTime);
                } catch (Exception e2) {
                }

                // The type is cached even when a time string failed to parse, because each parse
                // has its own catch. For example, a row with time "x" keeps its second time and
                // type, while getTimestamp returns 0 for it.
                int type = c.getInt(c.getColumnIndex(typeKey));
                typeCache.put(id, type);
            }
        } catch (Exception e) {
            // Any other failure ends loading, and rows read so far stay cached; the finally block
            // still closes the cursor.
            InternalLogger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public final long getTimestamp(int id) {
        Long v = timeCache.get(id);
        return v == null ? 0 : v;
    }

    public final void putTimestamp(int id, long time) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), id);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(time));
        long rst = replace(null, values);
        // replace returns -1 on failure, and in that case the cache is left alone so memory does
        // not show a value the write failed to store.
        if (rst != -1) {
            timeCache.put(id, time);
        }
    }

    public final void putTimestampAndType(int id, long secondTime, int type) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), id);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(secondTime));
        values.put(StringDecoder._se_v1("").intern(), type);
        long rst = replace(null, values);
        if (rst != -1) {
            secondTimeCache.put(id, secondTime);
            typeCache.put(id, type);
        }
    }

    public final long getSecondTimestamp(int id) {
        Long v = secondTimeCache.get(id);
        return v == null ? 0 : v;
    }

    public final int getType(int id) {
        return typeCache.get(id);
    }

    /** The download count kept in a record's type column. */
    public final int getCount(int id) {
        return getType(id);
    }

    public final void saveRecord(int id, long time, int count) {
        putTimestamp(id, time);
        // Passes the cached second timestamp back in, so this write keeps it while storing count
        // in the type column. It runs whether or not the first write succeeded.
        putTimestampAndType(id, getSecondTimestamp(id), count);
    }
}
