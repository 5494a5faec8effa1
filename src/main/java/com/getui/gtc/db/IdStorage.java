/*
 * Mirrors selected rows of an id/value table in public fields. initCache runs once, when the table
 * is attached, and fills the fields from every row. save writes one row, replacing any row with
 * the same id, and the fields change only in initCache or after a successful save, as in
 * updateUsageLog. The rows for the two report times are parsed as long.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.internal.log.InternalLogger;

/** The plain table read as gtc's stored ids and report times, one row (id, value) each, kept in memory too. */
public class IdStorage extends PlainTable {
    /**
     * Only rows with ids 4, 6, 7, 9 and 15 reach a field; other ids are ignored on load.
     */
    public static final int DEVICE_ID = 4;
    public static final int USAGE_REPORT_TIME = 6;
    public static final int USAGE_LOG = 7;
    public static final int GENERATED_ID = 9;
    public static final int DEVICE_INFO_REPORT_TIME = 15;

    public String deviceIdCache;
    public String generatedIdCache;
    public String usageLog;
    public long lastUsageReportTime;
    public long lastDeviceInfoReportTime;

    @Override
    protected void initCache() {
        Cursor c = null;
        try {
            c = query(new String[]{"id", "value"}, null, null);
            while (c != null && c.moveToNext()) {
                set(c.getInt(0), c.getString(1));
            }
        } catch (Exception e) {
            // Any exception ends the load, and fields already set keep their values; for example,
            // a non-numeric time row throws from Long.parseLong and skips the remaining rows.
            InternalLogger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void set(int id, String value) {
        switch (id) {
            case DEVICE_ID:
                deviceIdCache = value;
                break;
            case GENERATED_ID:
                generatedIdCache = value;
                break;
            case USAGE_LOG:
                usageLog = value;
                break;
            case USAGE_REPORT_TIME:
                // save stores numbers as decimal text through String.valueOf, so 42L is written as
                // "42" and parsed back to 42.
                lastUsageReportTime = Long.parseLong(value);
                break;
            case DEVICE_INFO_REPORT_TIME:
                lastDeviceInfoReportTime = Long.parseLong(value);
                break;
            default:
                break;
        }
    }

    /** Writes the value; true when the row was stored (the caller then updates the field). */
    public boolean save(int id, Object value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // Every value is stored as text, so a null value becomes the string "null".
        values.put("value", String.valueOf(value));
        // AbstractTable.replace returns -1 both for a failed write and for a caught exception, and
        // either case makes this return false.
        return replace(null, values) != -1;
    }

    public void updateUsageLog(String log) {
        // The field changes only after the row is written, so the cached log never differs from a
        // failed write's old row.
        if (save(USAGE_LOG, log)) {
            usageLog = log;
        }
    }
}
