/*
 * Persists the push client's settings in one database table, one row per integer key id, and
 * mirrors each row in a static field of PushConfig. loadFromDatabase runs at load time. It first
 * recovers PushConfig.secretKey, then scans every row into PushConfig, then fills gaps from
 * FileStore or fresh values, and, while needsSync is set, writes the core values back. Most
 * setters change the PushConfig field at once and queue a DatabaseTask on TaskExecutor that writes
 * the row later, so memory leads the database. Values for some key ids are stored as transformed
 * blobs and all others as plain text. flush writes a fixed set of rows in the caller's own
 * database call.
 */
package com.igexin.push.core.dbstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.core.crypto.StringCrypto;
import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.util.ByteCodec;
import com.igexin.push.task.ReconnectPacing;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.schedule.NetworkCheckTask;
import com.igexin.push.schedule.PollingTask;
import com.igexin.push.task.DatabaseTask;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.SecurityHelper;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton settings store, hooked into the client's database through DatabaseHook. Every read and
 * write goes through the static fields of PushConfig rather than fields of this object.
 */
public class SettingsStore implements DatabaseHook {

    /**
     * Put in front of most log messages this class writes.
     */
    public static final String LOG_PREFIX = "";

    /**
     * Row ids in the settings table. Each id belongs to one PushConfig field, and loadFromDatabase
     * uses the id to decide whether the row is read from the blob column or the text column.
     * Changing a value here strands the rows already written under the old id.
     */
    private static final int KEY_COUNT_LIMIT = 6;
    private static final int KEY_LAST_UPDATE = 8;
    private static final int KEY_BOOL = 40;
    private static final int KEY_S = 32;
    private static final int KEY_SECRET_KEY = 25;
    private static final int KEY_ALIAS_ALT = 23;
    private static final int KEY_ALIAS = 22;
    private static final int KEY_TOKEN_ALT = 31;
    private static final int KEY_TOKEN_NORMAL = 30;
    private static final int KEY_REGION = 17;
    private static final int KEY_DEVICE_TAG = 21;
    private static final int KEY_SIGNATURE = 52;
    private static final int KEY_E = 19;
    private static final int KEY_Z_FLAG = 51;
    private static final int KEY_T = 13;
    private static final int KEY_V = 16;
    private static final int KEY_TOKEN = 48;
    private static final int KEY_APP_KEY = 46;
    private static final int KEY_CUSTOM_TAG = 49;
    private static final int KEY_CUSTOM_TAG_ALT = 50;
    private static final int KEY_STATUS_CODE = 47;
    private static final int KEY_TIMESTAMP = 1;
    private static final int KEY_IDENTITY_TOKEN = 20;
    private static final int KEY_ENABLED = 15;
    private static final int KEY_DEVICE_SECRET = 14;
    private static final int KEY_QUOTA = 11;
    private static final int KEY_RECORD_ID = 12;
    private static final int KEY_CID = 2;
    private static final int KEY_Q_FLAG = 4;
    private static final int KEY_IDENTITY = 3;
    private static final int KEY_COUNT = 18;

    /**
     * Set by loadAllValues. While it is true, the next loadFromDatabase writes the secret key,
     * timestamp, identity token, client id, identity, app key, z value and token back once, then
     * clears it.
     */
    public boolean needsSync;

    /**
     * volatile so that a thread reading a non-null instance outside the lock also sees the
     * finished object.
     */
    private static volatile SettingsStore instance;

    private SettingsStore() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that both saw null from building two stores.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public static void saveBlob(SQLiteDatabase db, int keyId, byte[] value) {
        ContentValues cv = new ContentValues();
        String columnId = StringDecoder._se_v1("").intern();
        cv.put(columnId, keyId);
        String columnBlob = StringDecoder._se_v1("").intern();
        cv.put(columnBlob, value);
        String table = StringDecoder._se_v1("").intern();
        String whereClause = null;
        db.replace(table, whereClause, cv);
    }

    /**
     * Sets the timestamp and identity token in memory, but keeps a client id that is already
     * present, so only an empty one is filled. It then queues syncAllToRemote, which writes the
     * client id, timestamp and token rows, and returns whether the task was accepted.
     */
    private boolean applyIdentity(String identityToken, String clientId, long timestamp) {
        PushConfig.timestamp = timestamp;
        if (TextUtils.isEmpty(PushConfig.clientId)) {
            PushConfig.clientId = clientId;
        }
        PushConfig.identityToken = identityToken;
        return syncAllToRemote();
    }

    /**
     * Reads the blob column of the row for keyId and reverses the XOR with PushConfig.secretKey.
     * The key must already hold the value loadEncryptionKey sets, or the bytes come back garbled.
     * It returns null when the row is missing or any Exception occurs, so callers cannot tell a
     * missing row from a failed read.
     */
    public static byte[] loadBlob(SQLiteDatabase db, int keyId) {
        String columnBlob = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            String table = StringDecoder._se_v1("").intern();
            String[] columns = new String[]{columnBlob};
            // The selection is a fixed clause with keyId appended as a number, so there are no
            // bound arguments.
            String selection = StringDecoder._se_v1("").intern().concat(String.valueOf(keyId));
            String[] args = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, selection, args, groupBy, having, orderBy);
            // The cursor is closed on every path out of this method, including the error paths
            // below.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            int columnIndex = cursor.getColumnIndex(columnBlob);
            String secretKey = PushConfig.secretKey;
            byte[] blob = cursor.getBlob(columnIndex);
            byte[] decrypted = StringCrypto.deobfuscateXor(blob, secretKey);
            cursor.close();
            return decrypted;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }

    /**
     * Text version of loadBlob: reads the text column for keyId with no transform. It returns null
     * for a missing row, a NULL column or any Exception.
     */
    public static String loadString(SQLiteDatabase db, int keyId) {
        String columnText = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            String table = StringDecoder._se_v1("").intern();
            String[] columns = new String[]{columnText};
            String selection = StringDecoder._se_v1("").intern().concat(String.valueOf(keyId));
            String[] args = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, selection, args, groupBy, having, orderBy);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            int columnIndex = cursor.getColumnIndex(columnText);
            String result = cursor.getString(columnIndex);
            cursor.close();
            return result;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Text version of saveBlob. A null value writes a row whose text column is NULL, which
     * loadString later returns as null.
     */
    static void saveString(SQLiteDatabase db, int keyId, String value) {
        ContentValues cv = new ContentValues();
        String columnId = StringDecoder._se_v1("").intern();
        cv.put(columnId, keyId);
        String columnText = StringDecoder._se_v1("").intern();
        cv.put(columnText, value);
        String table = StringDecoder._se_v1("").intern();
        String whereClause = null;
        db.replace(table, whereClause, cv);
    }

    /**
     * Loads PushConfig.secretKey, which every blob read and write in this class depends on, so it
     * must run before loadBlob or the blob branch of loadFromDatabase. The stored key is
     * XOR-reversed with ByteCodec.encode of the package name, the same key used when
     * loadFromDatabase and flush store it under KEY_SECRET_KEY. A failed query is swallowed,
     * leaving the fallback below to act.
     */
    public static void loadEncryptionKey(SQLiteDatabase db) {
        String columnBlob = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            String table = StringDecoder._se_v1("").intern();
            String[] columns = new String[]{columnBlob};
            String whereClause = StringDecoder._se_v1("").intern();
            String[] whereArgs = new String[]{StringDecoder._se_v1("").intern()};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            // A found row always overwrites secretKey. With no row, any earlier value is kept.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(columnBlob);
                byte[] blob = cursor.getBlob(columnIndex);
                String key = AppContextHolder.context.getPackageName();
                String obfuscated = ByteCodec.encode(key);
                byte[] decrypted = StringCrypto.deobfuscateXor(blob, obfuscated);
                PushConfig.secretKey = new String(decrypted);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
        // With no stored key, the key is derived from the device id, or from a fixed decoded
        // string when there is none. This keeps secretKey non-null for the XOR calls that follow.
        if (PushConfig.secretKey == null) {
            String fallbackKey = PushConfig.deviceId == null
                    ? StringDecoder._se_v1("").intern()
                    : PushConfig.deviceId;
            PushConfig.secretKey = ByteCodec.encode(fallbackKey);
        }
        PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern());
    }

    /**
     * Loads only the core keys one by one, instead of scanning every row as loadFromDatabase does.
     * It sets needsSync first so that a later loadFromDatabase writes these values back.
     */
    private void loadAllValues(SQLiteDatabase db) {
        needsSync = true;
        loadEncryptionKey(db);
        byte[] blob = loadBlob(db, KEY_TIMESTAMP);
        String empty = StringDecoder._se_v1("").intern();
        if (blob != null) {
            try {
                String tsStr = new String(blob);
                // A stored text that is not a number throws, the catch ignores it, and timestamp
                // keeps its earlier value. The log line below still runs.
                long ts = tsStr.equals(empty) ? 0L : Long.parseLong(tsStr);
                PushConfig.timestamp = ts;
            } catch (Exception e) {
            }
            PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.timestamp);
        }
        // A row whose text equals the marker held in empty clears both token fields to null. A
        // missing row leaves them untouched.
        blob = loadBlob(db, KEY_IDENTITY_TOKEN);
        if (blob != null) {
            String token = new String(blob);
            if (token.equals(empty)) {
                token = null;
            }
            PushConfig.cachedIdentityToken = token;
            PushConfig.identityToken = token;
            PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + token);
        }
        // For each text key, a null or empty result leaves the PushConfig field as it was. Only a
        // non-empty row replaces it, and the marker string maps to null.
        String idStr = loadString(db, KEY_IDENTITY);
        if (!TextUtils.isEmpty(idStr)) {
            PushConfig.identity = idStr.equals(empty) ? null : idStr;
        }

        String cidStr = loadString(db, KEY_CID);
        if (!TextUtils.isEmpty(cidStr)) {
            PushConfig.clientId = cidStr.equals(empty) ? null : cidStr;
        }
        String appKeyStr = loadString(db, KEY_APP_KEY);
        if (!TextUtils.isEmpty(appKeyStr)) {
            PushConfig.appKey = appKeyStr.equals(empty) ? null : appKeyStr;
        }
        String tokenStr = loadString(db, KEY_TOKEN);
        if (!TextUtils.isEmpty(tokenStr)) {
            PushConfig.token = tokenStr.equals(empty) ? null : tokenStr;
        }
        String secretStr = loadString(db, KEY_Z_FLAG);
        if (!TextUtils.isEmpty(secretStr)) {
            PushConfig.zValue = secretStr.equals(empty) ? null : secretStr;
        }
    }

    /**
     * Builds PushConfig.identity from a device part, a separator and the current time in
     * milliseconds. A device id that is null, empty or no longer than 8 characters is replaced.
     * For example, "12345678" is replaced and "123456789" is kept. Below API 26 the replacement is
     * the serial number from DeviceInfo. From API 26 on it is a ByteCodec encoding of random
     * digits, salt and a random UUID.
     */
    public static void generateDeviceId() {
        String imeiPart = PushConfig.deviceId;
        boolean noImeiPart = TextUtils.isEmpty(imeiPart);
        String errorLabel = StringDecoder._se_v1("").intern();
        // a missing or too short device id is replaced by a generated one
        if (noImeiPart || imeiPart.length() <= 8) {
            int sdkInt = Build.VERSION.SDK_INT;
            String prefix = StringDecoder._se_v1("").intern();
            if (sdkInt < 26) {
                StringBuilder sb = new StringBuilder(prefix);
                imeiPart = sb.append(DeviceInfo.getSerialNumber()).toString();
            } else {
                try {
                    StringBuilder sb = new StringBuilder(prefix);
                    String combined = randomDigits() + PushConfig.salt + UUID.randomUUID();
                    String hexPart = ByteCodec.encode(combined);
                    sb.append(hexPart);
                    imeiPart = sb.toString();
                } catch (Throwable t) {
                    PushLog.log(LOG_PREFIX + errorLabel + t.toString());
                    StringBuilder sb = new StringBuilder(prefix);
                    sb.append(randomDigits());
                    imeiPart = sb.toString();
                }
            }
        }

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        String identityValue = sb.append(imeiPart)
                .append(StringDecoder._se_v1("").intern())
                .append(System.currentTimeMillis())
                .toString();
        // Ends with System.currentTimeMillis(), so two calls give different identities even with
        // the same device part.
        PushConfig.identity = identityValue;

        int length = PushConfig.identity.length();
        // Identities of 62 or 63 characters pass unchanged. Identities of 64 or more are cut to
        // their first 62, so a 70-character value becomes 62 characters.
        if (length >= 64) {
            try {
                PushConfig.identity = PushConfig.identity.substring(0, 62);
            } catch (Throwable t) {
                PushLog.log(LOG_PREFIX + errorLabel + t.toString());
            }
        }
    }

    /**
     * Loads only the client id, with the same rule as the other text loaders: non-empty replaces,
     * the marker maps to null.
     */
    private static void loadClientId(SQLiteDatabase db) {
        String cidStr = loadString(db, KEY_CID);
        if (!TextUtils.isEmpty(cidStr)) {
            String empty = StringDecoder._se_v1("").intern();
            PushConfig.clientId = cidStr.equals(empty) ? null : cidStr;
        }
    }

    /**
     * Returns false and queues nothing when timestamp equals the current lastUpdate. Otherwise it
     * updates memory at once and returns whether TaskExecutor accepted the write. The task reads
     * PushConfig.lastUpdate when it runs, so a later change made before then is the one stored.
     */
    private boolean setLastUpdate(long timestamp) {
        int compare = java.lang.Long.compare(timestamp, PushConfig.lastUpdate);
        if (compare == 0) {
            return false;
        }
        PushConfig.lastUpdate = timestamp;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_LAST_UPDATE, String.valueOf(PushConfig.lastUpdate));
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    private static void loadSecret(SQLiteDatabase db) {
        String secretStr = loadString(db, KEY_Z_FLAG);
        if (!TextUtils.isEmpty(secretStr)) {
            String empty = StringDecoder._se_v1("").intern();
            PushConfig.zValue = secretStr.equals(empty) ? null : secretStr;
        }
    }

    /**
     * Skips an unchanged record id. Unlike most setters it returns true whether or not the task
     * was accepted, so the result reports only that the value changed.
     */
    private boolean setRecordId(long recordId) {
        int compare = java.lang.Long.compare(PushConfig.recordId, recordId);
        if (compare == 0) {
            return false;
        }
        PushConfig.recordId = recordId;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_RECORD_ID, String.valueOf(PushConfig.recordId));
            }
        };
        TaskExecutor.getInstance().submit(task, false, true);
        return true;
    }

    /**
     * Has no equality check: every call queues a write, even for the same signature. The task
     * stores the captured argument, not the field.
     */
    private boolean setSignature(String signature) {
        PushConfig.signature = signature;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_SIGNATURE, signature);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Queues a text write of flagE as "true" or "false". loadFromDatabase reads it back with
     * Boolean.parseBoolean, and treats the marker string as true.
     */
    private void submitSync() {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_Q_FLAG, String.valueOf(PushConfig.flagE));
            }
        };
        TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Loads only the app key. The marker string maps to null, and an empty row changes nothing.
     */
    private static void loadAppKey(SQLiteDatabase db) {
        String appKey = loadString(db, KEY_APP_KEY);
        if (!TextUtils.isEmpty(appKey)) {
            String empty = StringDecoder._se_v1("").intern();
            PushConfig.appKey = appKey.equals(empty) ? null : appKey;
        }
    }

    /**
     * Skips an unchanged value. Otherwise the stored text is the decimal form of vValue at the
     * time the task runs.
     */
    private boolean setV(long value) {
        int compare = java.lang.Long.compare(PushConfig.vValue, value);
        if (compare == 0) {
            return false;
        }
        PushConfig.vValue = value;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_V, String.valueOf(PushConfig.vValue));
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Converts the string with the platform default charset and passes the bytes through
     * SecurityHelper.decrypt. setE stores the result as a blob for a key that loadFromDatabase
     * XOR-reverses with secretKey.
     */
    private static byte[] encodeBytes(String value) {
        byte[] bytes = value.getBytes();
        return SecurityHelper.decrypt(bytes);
    }

    /**
     * Rewrites the FileStore config, then saves the encoded data only when the stored text is
     * missing or at most 5 characters long. For example, "abcde" triggers the save and "abcdef"
     * does not.
     */
    private static void ensureDeviceInfo() {
        FileStore.writeConfig();
        String content = FileStore.readStoredText();
        if (content != null && content.length() > 5) {
            // already has encoded device info
        } else {
            FileStore.saveEncodedData();
        }
    }

    /**
     * Loads only the token. It follows the same null and marker rules as the other text loaders.
     */
    private static void loadToken(SQLiteDatabase db) {
        String token = loadString(db, KEY_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            String empty = StringDecoder._se_v1("").intern();
            PushConfig.token = token.equals(empty) ? null : token;
        }
    }

    /**
     * Skips an unchanged value. The task writes sValue as decimal text, which loadFromDatabase
     * parses back with Long.parseLong.
     */
    private boolean setS(long value) {
        int compare = java.lang.Long.compare(PushConfig.sValue, value);
        if (compare == 0) {
            return false;
        }
        PushConfig.sValue = value;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_S, String.valueOf(PushConfig.sValue));
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Rejects null or empty values without touching memory. There is no equality check, so
     * repeating a value queues another blob write built from PushConfig.eValue when the task runs.
     */
    private boolean setE(String value) {
        boolean empty = TextUtils.isEmpty(value);
        if (empty) {
            return false;
        }
        PushConfig.eValue = value;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveBlob(database, KEY_E, encodeBytes(PushConfig.eValue));
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Returns exactly 15 characters, each a digit from 0 to 9, and leading zeros are kept, for
     * example "042917385006123". The inner Random is seeded from the absolute value of a random
     * long. For Long.MIN_VALUE that value stays negative, which is still a valid seed.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        long absSeed = Math.abs(seed);
        Random rng = new Random(absSeed);
        for (int i = 0; i < 15; i++) {
            int digit = rng.nextInt(10);
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Loads only the identity. A row holding the marker string clears it to null, which makes
     * loadFromDatabase generate a new identity.
     */
    private static void loadIdentity(SQLiteDatabase db) {
        String idStr = loadString(db, KEY_IDENTITY);
        if (!TextUtils.isEmpty(idStr)) {
            String empty = StringDecoder._se_v1("").intern();
            PushConfig.identity = idStr.equals(empty) ? null : idStr;
        }
    }

    /**
     * Has no equality check: sets zValue and always queues its text write, and a null value writes
     * NULL.
     */
    private boolean setZValue(String value) {
        PushConfig.zValue = value;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_Z_FLAG, PushConfig.zValue);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Replaces the device identity. It clears the identity and generates a new one, queues its
     * write, then calls reset to zero the timestamp and set the identity token to the marker,
     * which queues the sync write. It also zeroes the failure count and records the current
     * elapsed time as the last wake of NetworkCheckTask. The order matters: the log line prints
     * the token before reset overwrites it.
     */
    private static void resetIdentity() {
        PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.identityToken);
        PushConfig.identity = null;
        generateDeviceId();
        getInstance().submitValue(PushConfig.identity);
        getInstance().reset();
        PushConfig.failureCount = 0;
        NetworkCheckTask.getInstance().lastWakeElapsed = SystemClock.elapsedRealtime();
    }

    private static void loadTimestamp(SQLiteDatabase db) {
        byte[] blob = loadBlob(db, KEY_TIMESTAMP);
        if (blob == null) {
        } else {
            try {
                String tsStr = new String(blob);
                String emptyStr = "";
                // Here the check is against the string literal rather than the decoded marker used
                // elsewhere. A malformed number is ignored and the earlier timestamp is kept.
                long ts = tsStr.equals(emptyStr) ? 0L : Long.parseLong(tsStr);
                PushConfig.timestamp = ts;
            } catch (Exception e) {
            }
            PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.timestamp);
        }
    }

    /**
     * value must be non-null because equals is called on it. The method returns true after
     * queuing, whatever submit answered.
     */
    private boolean setT(String value) {
        boolean equal = value.equals(PushConfig.tValue);
        if (equal) {
            return false;
        }
        PushConfig.tValue = value;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_T, PushConfig.tValue);
            }
        };
        TaskExecutor.getInstance().submit(task, false, true);
        return true;
    }

    /**
     * Same rule as the token branch of loadFromDatabase: the marker string clears both token
     * fields, and a missing row leaves them unchanged.
     */
    private static void loadIdentityToken(SQLiteDatabase db) {
        byte[] blob = loadBlob(db, KEY_IDENTITY_TOKEN);
        if (blob == null) {
            return;
        }
        String token = new String(blob);
        String empty = StringDecoder._se_v1("").intern();
        if (token.equals(empty)) {
            token = null;
        }
        PushConfig.cachedIdentityToken = token;
        PushConfig.identityToken = token;
        PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + token);
    }

    /**
     * Queues a text write of value under KEY_IDENTITY without touching PushConfig. resetIdentity
     * uses it after it has already set the field.
     */
    private boolean submitValue(String value) {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_IDENTITY, value);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Loads every setting in three stages. First the encryption key. Then one ordered scan of all
     * rows, mapping each id to its PushConfig field. Then repair of missing values, each repaired
     * value written straight to db. Any throwable after the scan is rethrown unchanged through
     * rethrow, so optionLoaded stays false when loading fails.
     */
    @Override
    public final void loadFromDatabase(SQLiteDatabase db) {
        try {
            String empty = StringDecoder._se_v1("").intern();
            // Must come first: the blob rows below are XOR-reversed with the secretKey this call
            // sets.
            loadEncryptionKey(db);

            Cursor cursor = null;
            try {
                String table = StringDecoder._se_v1("").intern();
                String[] columns = new String[]{
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern()
                };
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = StringDecoder._se_v1("").intern();

                // Column 0 of each row is the key id and column 1 is its value, read as a blob or
                // as text depending on the id.
                cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int type = cursor.getInt(0);
                        byte[] blobValue = null;
                        String textValue = null;

                        try {
                            // these keys are stored as encrypted blobs, all others as text
                            switch (type) {
                                case KEY_TIMESTAMP:
                                case KEY_DEVICE_SECRET:
                                case KEY_E:
                                case KEY_IDENTITY_TOKEN:
                                case KEY_SECRET_KEY:
                                case KEY_ALIAS:
                                case KEY_ALIAS_ALT:
                                case KEY_TOKEN_ALT:
                                case KEY_TOKEN_NORMAL:
                                case KEY_CUSTOM_TAG:
                                case KEY_CUSTOM_TAG_ALT:
                                    blobValue = cursor.getBlob(1);
                                    if (blobValue != null) {
                                        // A NULL blob stays null and is skipped below. Otherwise
                                        // the bytes are XOR-reversed with secretKey.
                                        blobValue = StringCrypto.deobfuscateXor(blobValue, PushConfig.secretKey);
                                    }
                                    break;
                                default:
                                    textValue = cursor.getString(1);
                                    break;
                            }
                        } catch (Throwable t) {
                            PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + t.toString());
                            continue;
                        }

                        // Rows with a NULL value in the column their id uses carry nothing and are
                        // skipped before the second switch. This is why the cases below can
                        // dereference blobValue or textValue without a null check.
                        if (blobValue == null && textValue == null) {
                            continue;
                        }

                        switch (type) {
                            case KEY_Q_FLAG:
                                // The marker string turns flagE on. Any other text goes through
                                // Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
                                // false.
                                if (textValue.equals(empty)) {
                                    PushConfig.flagE = true;
                                } else {
                                    PushConfig.flagE = Boolean.parseBoolean(textValue);
                                }
                                break;
                            case KEY_REGION:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.region = textValue;
                                break;
                            case KEY_IDENTITY_TOKEN:
                                String token = new String(blobValue);
                                if (token.equals(empty)) {
                                    token = null;
                                }
                                PushConfig.cachedIdentityToken = token;
                                PushConfig.identityToken = token;
                                break;
                            case KEY_CID:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.clientId = textValue;
                                break;
                            case KEY_CUSTOM_TAG_ALT:
                                String customTagAlt = new String(blobValue);
                                if (customTagAlt.equals(empty)) {
                                    customTagAlt = null;
                                }
                                PushConfig.customTagAlt = customTagAlt;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.customTagAlt);
                                break;
                            case KEY_COUNT_LIMIT:
                                // Numeric keys map the marker to 0. Other text goes through
                                // Long.parseLong or Integer.parseInt, and a NumberFormatException
                                // escapes to the catch below, which ends the whole scan.
                                long ts = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.countLimit = ts;
                                break;
                            case KEY_QUOTA:
                                long q = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.quota = q;
                                break;
                            case KEY_TOKEN_NORMAL:
                                String tokenNormal = new String(blobValue);
                                if (tokenNormal.equals(empty)) {
                                    tokenNormal = null;
                                }
                                PushConfig.tokenNormal = tokenNormal;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.tokenNormal);
                                break;
                            case KEY_RECORD_ID:
                                long rid = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.recordId = rid;
                                break;
                            case KEY_S:
                                long sv = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.sValue = sv;
                                break;
                            case KEY_E:
                                String eVal = new String(blobValue);
                                if (eVal.equals(empty)) {
                                    eVal = null;
                                }
                                PushConfig.eValue = eVal;
                                break;
                            case KEY_LAST_UPDATE:
                                long lastUpdate = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.lastUpdate = lastUpdate;
                                break;
                            case KEY_CUSTOM_TAG:
                                String customTag = new String(blobValue);
                                if (customTag.equals(empty)) {
                                    customTag = null;
                                }
                                PushConfig.customTag = customTag;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.customTag);
                                break;
                            case KEY_APP_KEY:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.appKey = textValue;
                                break;
                            case KEY_TOKEN:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.token = textValue;
                                break;
                            case KEY_TOKEN_ALT:
                                String tokenAlt = new String(blobValue);
                                if (tokenAlt.equals(empty)) {
                                    tokenAlt = null;
                                }
                                PushConfig.tokenAlt = tokenAlt;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.tokenAlt);
                                break;
                            case KEY_STATUS_CODE:
                                int statusCode = textValue.equals(empty) ? 0 : Integer.parseInt(textValue);
                                PushConfig.statusCode = statusCode;
                                break;
                            case KEY_IDENTITY:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.identity = textValue;
                                break;
                            case KEY_Z_FLAG:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.zValue = textValue;
                                break;
                            // Unlike the other blob keys, the device secret has no marker check. A
                            // marker value is kept here and is replaced later by the repair step
                            // for an empty or marker device secret.
                            case KEY_DEVICE_SECRET:
                                PushConfig.deviceSecret = new String(blobValue);
                                break;
                            case KEY_ENABLED:
                                // The marker leaves enabled at its earlier value instead of
                                // setting false.
                                if (!textValue.equals(empty)) {
                                    PushConfig.enabled = Boolean.parseBoolean(textValue);
                                }
                                break;
                            case KEY_V:
                                long vv = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.vValue = vv;
                                break;
                            case KEY_SIGNATURE:
                                String sign = textValue;
                                // Called on the marker so a null textValue could not throw here,
                                // though the null check above already rules that out.
                                if (empty.equals(sign)) {
                                    sign = null;
                                }
                                PushConfig.signature = sign;
                                break;
                            case KEY_ALIAS_ALT:
                                String aliasAlt = new String(blobValue);
                                if (aliasAlt.equals(empty)) {
                                    aliasAlt = null;
                                }
                                PushConfig.aliasAlt = aliasAlt;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.aliasAlt);
                                break;
                            case KEY_DEVICE_TAG:
                                long deviceTag = textValue.equals(empty) ? 0L : Long.parseLong(textValue);
                                PushConfig.deviceTag = deviceTag;
                                break;
                            case KEY_ALIAS:
                                String alias = new String(blobValue);
                                if (alias.equals(empty)) {
                                    alias = null;
                                }
                                PushConfig.alias = alias;
                                PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.alias);
                                break;
                            case KEY_TIMESTAMP:
                                String blobStr = new String(blobValue);
                                // Unlike the numeric text keys, a malformed timestamp does not end
                                // the scan: it resets timestamp to 0 and the next row is read.
                                try {
                                    long ts2 = blobStr.equals(empty) ? 0L : Long.parseLong(blobStr);
                                    PushConfig.timestamp = ts2;
                                } catch (Exception e) {
                                    PushConfig.timestamp = 0L;
                                }
                                break;
                            case KEY_T:
                                if (textValue.equals(empty)) {
                                    textValue = null;
                                }
                                PushConfig.tValue = textValue;
                                break;
                            case KEY_COUNT:
                                int countVal = textValue.equals(empty) ? 0 : Integer.parseInt(textValue);
                                PushConfig.maxCount = countVal;
                                break;
                            case KEY_BOOL:
                                // Only text that Boolean.parseBoolean accepts as true turns sync
                                // on. "true" or "True" enable it, while "false", the marker string
                                // or "1" disable it. When enabled, the ReconnectPacing flag is set
                                // and the polling task is started during this scan.
                                boolean syncDisabled = textValue.equals(empty)
                                        || !Boolean.parseBoolean(textValue);
                                boolean syncEnabled = !syncDisabled;
                                ReconnectPacing.Holder.getInstance().needsSync = syncEnabled;
                                PushLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(syncEnabled)));
                                if (syncEnabled) {
                                    PollingTask.SingletonHolder.getInstance().start();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // a failed query or a malformed row ends the scan; missing values are filled in below
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // After the scan, a zero timestamp is filled from FileStore's stored long, and the
            // value is written back to the database at once.
            if (PushConfig.timestamp == 0L) {
                long blobLong = FileStore.readStoredLong();
                if (blobLong != 0L) {
                    PushConfig.timestamp = blobLong;
                    String blobStr = String.valueOf(blobLong);
                    byte[] encoded = blobStr.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(encoded);
                    saveBlob(db, KEY_TIMESTAMP, encrypted);
                }
            }
            // With still no token, one read from the FileStore config is used and stored as a
            // blob.
            if (PushConfig.identityToken == null) {
                String tokenStr = FileStore.readConfigValue();
                if (tokenStr != null) {
                    PushConfig.cachedIdentityToken = tokenStr;
                    PushConfig.identityToken = tokenStr;
                    byte[] tokenBytes = PushConfig.identityToken.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(tokenBytes);
                    saveBlob(db, KEY_IDENTITY_TOKEN, encrypted);
                }
            }
            // Failing both, a token is built from the timestamp. cachedIdentityToken gets the
            // ByteCodec encoding of its decimal text, and the identityToken written below is
            // whatever PushConfig.updateTimestamp left in it.
            if (PushConfig.identityToken == null && PushConfig.timestamp != 0L) {
                String tsStr = String.valueOf(PushConfig.timestamp);
                String obfuscated = ByteCodec.encode(tsStr);
                PushConfig.cachedIdentityToken = obfuscated;
                PushConfig.updateTimestamp(PushConfig.timestamp);
                byte[] tokenBytes = PushConfig.identityToken.getBytes();
                byte[] encrypted = SecurityHelper.decrypt(tokenBytes);
                saveBlob(db, KEY_IDENTITY_TOKEN, encrypted);
            }

            String idToken = PushConfig.identityToken;
            String emptyId = StringDecoder._se_v1("").intern();
            // an unset or malformed token is rebuilt from the timestamp, or cleared without one
            if (idToken == null || emptyId.equals(idToken) || PushConfig.identityToken != null
                    && !PushConfig.identityToken.matches(StringDecoder._se_v1("").intern())) {
                // A known timestamp rebuilds the token through setTimestamp, whose queued task
                // also rewrites both blobs and the FileStore config, then stores the XOR key file.
                if (PushConfig.timestamp != 0L) {
                    getInstance().setTimestamp(PushConfig.timestamp);
                    PushConfig.cachedIdentityToken = PushConfig.identityToken;
                    FileStore.storeXorKey();
                } else {
                    // With no timestamp, identityToken gets the marker string rather than null.
                    // flush and syncAllToRemote call getBytes on it, which needs a non-null value.
                    PushConfig.cachedIdentityToken = null;
                    PushConfig.identityToken = empty;
                    PushConfig.timestamp = 0L;
                }
            }

            // A missing, empty or marker device secret is replaced by ByteCodec.generate and
            // stored at once as a blob.
            if (TextUtils.isEmpty(PushConfig.deviceSecret)
                    || empty.equals(PushConfig.deviceSecret)) {
                PushConfig.deviceSecret = ByteCodec.generate();
                String secretStr = PushConfig.deviceSecret;
                byte[] secretBytes = secretStr.getBytes();
                byte[] encrypted = SecurityHelper.decrypt(secretBytes);
                saveBlob(db, KEY_DEVICE_SECRET, encrypted);
            }

            // The FileStore text counts as a client id only when none was loaded and it is longer
            // than 5 characters. A 5-character text is ignored.
            String cachedClientId = FileStore.readStoredText();
            if (PushConfig.clientId == null
                    && cachedClientId != null
                    && cachedClientId.length() > 5) {
                PushConfig.clientId = cachedClientId;
                saveString(db, KEY_CID, PushConfig.clientId);
            }

            // A missing identity is generated and written to db at once, so later loads find a
            // stored value.
            if (PushConfig.identity == null) {
                generateDeviceId();
                saveString(db, KEY_IDENTITY, PushConfig.identity);
            }

            // Cleared before the writes so the write-back runs only once per needsSync. Each value
            // is written only when present. The secret key is XORed with the encoded package name,
            // the same key loadEncryptionKey uses to reverse it.
            if (needsSync) {
                needsSync = false;
                if (!TextUtils.isEmpty(PushConfig.secretKey)) {
                    String secret = PushConfig.secretKey;
                    byte[] secretBytes = secret.getBytes();
                    String packageName = PushConfig.context.getPackageName();
                    String obfuscated = ByteCodec.encode(packageName);
                    byte[] encrypted = StringCrypto.obfuscateXor(secretBytes, obfuscated);
                    saveBlob(db, KEY_SECRET_KEY, encrypted);
                }
                if (PushConfig.timestamp != 0L) {
                    String tsStr = String.valueOf(PushConfig.timestamp);
                    byte[] tsBytes = tsStr.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(tsBytes);
                    saveBlob(db, KEY_TIMESTAMP, encrypted);
                }
                if (!TextUtils.isEmpty(PushConfig.identityToken)) {
                    String tokenStr = PushConfig.identityToken;
                    byte[] tokenBytes = tokenStr.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(tokenBytes);
                    saveBlob(db, KEY_IDENTITY_TOKEN, encrypted);
                }
                // Mirrors the FileStore rule: a client id of 5 or fewer characters is not written
                // back.
                if (!TextUtils.isEmpty(PushConfig.clientId)
                        && PushConfig.clientId.length() > 5) {
                    saveString(db, KEY_CID, PushConfig.clientId);
                }
                if (!TextUtils.isEmpty(PushConfig.identity)) {
                    saveString(db, KEY_IDENTITY, PushConfig.identity);
                }
                if (!TextUtils.isEmpty(PushConfig.appKey)) {
                    saveString(db, KEY_APP_KEY, PushConfig.appKey);
                }
                if (!TextUtils.isEmpty(PushConfig.zValue)) {
                    saveString(db, KEY_Z_FLAG, PushConfig.zValue);
                }
                if (!TextUtils.isEmpty(PushConfig.token)) {
                    saveString(db, KEY_TOKEN, PushConfig.token);
                }
            }
            // Reached only when nothing above threw, so a true value means memory holds a complete
            // loaded set.
            PushConfig.optionLoaded = true;
        } catch (Throwable t) {
            // rethrow lets any throwable, checked or not, leave this method without a throws
            // clause, keeping the interface signature.
            throw rethrow(t);
        }
    }

    /**
     * Has no equality check: always updates maxCount and queues its decimal text under KEY_COUNT.
     */
    public final boolean setMaxCount(int count) {
        PushConfig.maxCount = count;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String numStr = String.valueOf(PushConfig.maxCount);
                SettingsStore.saveString(database, KEY_COUNT, numStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Delegates the in-memory update to PushConfig.updateTimestamp. The queued task then writes
     * the timestamp and identity token blobs, both read from PushConfig when it runs, and rewrites
     * the FileStore config. identityToken must be non-null by then.
     */
    public final boolean setTimestamp(long timestamp) {
        PushConfig.updateTimestamp(timestamp);
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String tsStr = String.valueOf(PushConfig.timestamp);
                byte[] tsBytes = tsStr.getBytes();
                byte[] encrypted = SecurityHelper.decrypt(tsBytes);
                SettingsStore.saveBlob(database, KEY_TIMESTAMP, encrypted);

                SettingsStore.getInstance();
                byte[] tokenBytes = PushConfig.identityToken.getBytes();
                byte[] encrypted2 = SecurityHelper.decrypt(tokenBytes);
                SettingsStore.saveBlob(database, KEY_IDENTITY_TOKEN, encrypted2);

                FileStore.writeConfig();
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Sets the client id and queues its text write, followed by the same FileStore encoded-data
     * check ensureDeviceInfo makes. The FileStore config is not rewritten here.
     */
    public final boolean setClientId(String clientId) {
        PushConfig.clientId = clientId;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_CID, PushConfig.clientId);
                String stored = FileStore.readStoredText();
                if (stored != null && stored.length() > 5) {
                    // already has encoded data
                } else {
                    FileStore.saveEncodedData();
                }
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void flush(SQLiteDatabase db) {
        String tsStr = String.valueOf(PushConfig.timestamp);
        byte[] tsBytes = tsStr.getBytes();
        byte[] encrypted = StringCrypto.obfuscateXor(tsBytes, PushConfig.secretKey);
        saveBlob(db, KEY_TIMESTAMP, encrypted);

        String flagStr = String.valueOf(PushConfig.flagE);
        saveString(db, KEY_Q_FLAG, flagStr);

        String updateStr = String.valueOf(PushConfig.lastUpdate);
        saveString(db, KEY_LAST_UPDATE, updateStr);

        String sStr = String.valueOf(PushConfig.sValue);
        saveString(db, KEY_S, sStr);

        // A null identity or client id writes a NULL text row, which loadFromDatabase then skips
        // on the next load.
        String identityValue = PushConfig.identity;
        saveString(db, KEY_IDENTITY, identityValue);

        String quotaStr = String.valueOf(PushConfig.quota);
        saveString(db, KEY_QUOTA, quotaStr);

        String recordStr = String.valueOf(PushConfig.recordId);
        saveString(db, KEY_RECORD_ID, recordStr);

        byte[] tokenBytes = PushConfig.identityToken.getBytes();
        byte[] tokenEncrypted = StringCrypto.obfuscateXor(tokenBytes, PushConfig.secretKey);
        saveBlob(db, KEY_IDENTITY_TOKEN, tokenEncrypted);

        String cidValue = PushConfig.clientId;
        saveString(db, KEY_CID, cidValue);

        // Stores the secret key XORed with the encoded package name, the form loadEncryptionKey
        // expects on the next load.
        byte[] secretBytes = PushConfig.secretKey.getBytes();
        String packageName = PushConfig.context.getPackageName();
        String pkgKey = ByteCodec.encode(packageName);
        byte[] secretEncrypted = StringCrypto.obfuscateXor(secretBytes, pkgKey);
        saveBlob(db, KEY_SECRET_KEY, secretEncrypted);
    }

    /**
     * Only queues the KEY_BOOL row and changes nothing in memory. The value takes effect on the
     * next loadFromDatabase, which sets ReconnectPacing from it and may start polling.
     */
    public final boolean setDebugEnabled(boolean enabled) {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String enabledStr = String.valueOf(enabled);
                SettingsStore.saveString(database, KEY_BOOL, enabledStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Returns false for an unchanged code. Otherwise the decimal text is parsed back with
     * Integer.parseInt on load.
     */
    public final boolean setStatusCode(int statusCode) {
        int compare = Integer.compare(PushConfig.statusCode, statusCode);
        if (compare == 0) {
            return false;
        }
        PushConfig.statusCode = statusCode;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String codeStr = String.valueOf(PushConfig.statusCode);
                SettingsStore.saveString(database, KEY_STATUS_CODE, codeStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Always writes, with no equality check. The task uses the captured argument, so a later
     * setDeviceTag before it runs does not change what this task stores.
     */
    public final boolean setDeviceTag(long deviceTag) {
        PushConfig.deviceTag = deviceTag;
        PushLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + deviceTag);
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String tagStr = String.valueOf(deviceTag);
                SettingsStore.saveString(database, KEY_DEVICE_TAG, tagStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Null is rejected. The marker string sets the field to null, but the task stores the raw
     * argument, so the database keeps the marker, which load maps back to null. Because the
     * comparison is with the field, calling twice with the marker compares it with null and queues
     * a second write.
     */
    public final boolean setAlias(String alias, boolean isAlt) {
        if (alias == null) {
            return false;
        }
        String emptyTag = StringDecoder._se_v1("").intern();
        if (isAlt) {
            boolean sameAlt = alias.equals(PushConfig.aliasAlt);
            if (sameAlt) {
                return false;
            }
            String aliasVal = alias;
            if (aliasVal.equals(emptyTag)) {
                aliasVal = null;
            }
            PushConfig.aliasAlt = aliasVal;
            DatabaseTask task = new DatabaseTask() {
                @Override
                public final void run() {
                    SettingsStore.getInstance();
                    byte[] aliasBytes = alias.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(aliasBytes);
                    SettingsStore.saveBlob(database, KEY_ALIAS_ALT, encrypted);
                }
            };
            return TaskExecutor.getInstance().submit(task, false, true);
        } else {
            boolean sameOrigin = alias.equals(PushConfig.alias);
            if (sameOrigin) {
                return false;
            }
            String aliasVal = alias;
            if (aliasVal.equals(emptyTag)) {
                aliasVal = null;
            }
            PushConfig.alias = aliasVal;
            DatabaseTask task = new DatabaseTask() {
                @Override
                public final void run() {
                    SettingsStore.getInstance();
                    byte[] aliasBytes = alias.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(aliasBytes);
                    SettingsStore.saveBlob(database, KEY_ALIAS, encrypted);
                }
            };
            return TaskExecutor.getInstance().submit(task, false, true);
        }
    }

    /**
     * Clears the timestamp to 0 and sets the identity token to the marker, not null, then queues
     * the sync task that writes both, together with the client id.
     */
    public final boolean reset() {
        PushConfig.timestamp = 0L;
        String empty = StringDecoder._se_v1("").intern();
        PushConfig.identityToken = empty;
        return syncAllToRemote();
    }

    /**
     * Returns false for an unchanged quota. Otherwise memory is updated and its decimal text is
     * queued under KEY_QUOTA.
     */
    public final boolean setQuota(long quota) {
        int compare = Long.compare(PushConfig.quota, quota);
        if (compare == 0) {
            return false;
        }
        PushConfig.quota = quota;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String quotaStr = String.valueOf(PushConfig.quota);
                SettingsStore.saveString(database, KEY_QUOTA, quotaStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Always writes. A null app key stores a NULL row, which leaves the field untouched on the
     * next load.
     */
    public final boolean setAppKey(String appKey) {
        PushConfig.appKey = appKey;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_APP_KEY, PushConfig.appKey);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Same pattern as setAppKey, for the token row.
     */
    public final boolean setToken(String token) {
        PushConfig.token = token;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_TOKEN, PushConfig.token);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Null is rejected. TextUtils.equals compares the current field with the raw tag. A marker tag
     * sets the field to null while the task stores the marker bytes. Each branch rechecks isAlt
     * inside its task, which picks the same key the branch already chose.
     */
    public final boolean setCustomTag(String tag, boolean isAlt) {
        if (tag == null) {
            return false;
        }
        String emptyTag = StringDecoder._se_v1("").intern();
        String originalTag = tag;
        boolean sameAsEmpty = originalTag.equals(emptyTag);
        if (sameAsEmpty) {
            originalTag = null;
        }
        if (isAlt) {
            boolean equal = TextUtils.equals(PushConfig.customTagAlt, tag);
            if (!equal) {
                PushConfig.customTagAlt = originalTag;
                String logMsg = LOG_PREFIX + StringDecoder._se_v1("").intern() + isAlt
                        + StringDecoder._se_v1("").intern() + tag;
                PushLog.log(logMsg);
                DatabaseTask task = new DatabaseTask() {
                    @Override
                    public final void run() {
                        SettingsStore.getInstance();
                        byte[] tagBytes = tag.getBytes();
                        byte[] encrypted = SecurityHelper.decrypt(tagBytes);
                        int keyId = isAlt ? KEY_CUSTOM_TAG_ALT : KEY_CUSTOM_TAG;
                        SettingsStore.saveBlob(database, keyId, encrypted);
                    }
                };
                return TaskExecutor.getInstance().submit(task, false, true);
            }
        } else {
            boolean equal = TextUtils.equals(PushConfig.customTag, tag);
            if (!equal) {
                PushConfig.customTag = originalTag;
                String logMsg = LOG_PREFIX + StringDecoder._se_v1("").intern() + isAlt
                        + StringDecoder._se_v1("").intern() + tag;
                PushLog.log(logMsg);
                DatabaseTask task = new DatabaseTask() {
                    @Override
                    public final void run() {
                        SettingsStore.getInstance();
                        byte[] tagBytes = tag.getBytes();
                        byte[] encrypted = SecurityHelper.decrypt(tagBytes);
                        int keyId = isAlt ? KEY_CUSTOM_TAG_ALT : KEY_CUSTOM_TAG;
                        SettingsStore.saveBlob(database, keyId, encrypted);
                    }
                };
                return TaskExecutor.getInstance().submit(task, false, true);
            }
        }
        // Reached only when the tag equals the current field, so no write was queued.
        return false;
    }

    /**
     * Null and empty values are rejected. The branch picks the normal or alternate token, skips a
     * value equal to the current field and queues a blob write of the raw argument under that
     * branch's key.
     */
    public final boolean setTokenWithType(String tokenValue, boolean isAlt) {
        boolean empty = TextUtils.isEmpty(tokenValue);
        if (empty) {
            return false;
        }
        String emptyTag = StringDecoder._se_v1("").intern();
        if (isAlt) {
            boolean sameAlt = tokenValue.equals(PushConfig.tokenAlt);
            if (sameAlt) {
                return false;
            }
            String newTokenAlt = tokenValue;
            if (newTokenAlt.equals(emptyTag)) {
                newTokenAlt = null;
            }
            PushConfig.tokenAlt = newTokenAlt;

            DatabaseTask task = new DatabaseTask() {
                @Override
                public final void run() {
                    SettingsStore.getInstance();
                    byte[] tokenBytes = tokenValue.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(tokenBytes);
                    SettingsStore.saveBlob(database, KEY_TOKEN_ALT, encrypted);
                }
            };
            return TaskExecutor.getInstance().submit(task, false, true);
        } else {
            boolean sameNormal = tokenValue.equals(PushConfig.tokenNormal);
            if (sameNormal) {
                return false;
            }
            String newToken = tokenValue;
            if (newToken.equals(emptyTag)) {
                newToken = null;
            }
            PushConfig.tokenNormal = newToken;

            DatabaseTask task = new DatabaseTask() {
                @Override
                public final void run() {
                    SettingsStore.getInstance();
                    byte[] tokenBytes = tokenValue.getBytes();
                    byte[] encrypted = SecurityHelper.decrypt(tokenBytes);
                    SettingsStore.saveBlob(database, KEY_TOKEN_NORMAL, encrypted);
                }
            };
            return TaskExecutor.getInstance().submit(task, false, true);
        }
    }

    /**
     * Returns false when unchanged. Turning it off disables PushLog at once, before the write is
     * queued. Turning it back on does not re-enable the log here.
     */
    public final boolean setEnabled(boolean enabled) {
        int compare = Boolean.compare(PushConfig.enabled, enabled);
        if (compare == 0) {
            return false;
        }
        PushConfig.enabled = enabled;
        if (!enabled) {
            PushLog.disableLog();
        }
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String enabledStr = String.valueOf(PushConfig.enabled);
                SettingsStore.saveString(database, KEY_ENABLED, enabledStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /** Writes all the settings back to the database. */
    public final boolean save() {
        return TaskExecutor.getInstance().submit(new SettingsSyncTask(this), false, true);
    }

    /**
     * Sets the session id in memory and queues the full settings save. It returns whether
     * TaskExecutor accepted the task.
     */
    public final boolean saveSessionId(long sessionId) {
        PushConfig.sessionId = sessionId;
        return save();
    }

    /**
     * One queued task writes the client id as text, and the timestamp and identity token as blobs,
     * all read from PushConfig when it runs, then makes the FileStore checks in ensureDeviceInfo.
     * identityToken must be non-null when the task runs.
     */
    public final boolean syncAllToRemote() {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String cidValue = PushConfig.clientId;
                SettingsStore.saveString(database, KEY_CID, cidValue);

                String tsStr = String.valueOf(PushConfig.timestamp);
                byte[] tsBytes = tsStr.getBytes();
                byte[] encrypted = SecurityHelper.decrypt(tsBytes);
                SettingsStore.saveBlob(database, KEY_TIMESTAMP, encrypted);

                byte[] tokenBytes = PushConfig.identityToken.getBytes();
                byte[] encrypted2 = SecurityHelper.decrypt(tokenBytes);
                SettingsStore.saveBlob(database, KEY_IDENTITY_TOKEN, encrypted2);

                ensureDeviceInfo();
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * Skips an unchanged limit. Otherwise its decimal text is stored under KEY_COUNT_LIMIT, which
     * load parses with Long.parseLong.
     */
    public final boolean setCountLimit(long countLimit) {
        long current = PushConfig.countLimit;
        int compare = Long.compare(current, countLimit);
        if (compare == 0) {
            return false;
        }
        PushConfig.countLimit = countLimit;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String countStr = String.valueOf(PushConfig.countLimit);
                SettingsStore.saveString(database, KEY_COUNT_LIMIT, countStr);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * region must be non-null because equals is called on it. String.valueOf in the task writes
     * the text of whatever region holds when it runs.
     */
    public final boolean setRegion(String region) {
        boolean equal = region.equals(PushConfig.region);
        if (equal) {
            return false;
        }
        PushConfig.region = region;
        DatabaseTask task = new DatabaseTask() {
            @Override
            public final void run() {
                SettingsStore.getInstance();
                String regionValue = String.valueOf(PushConfig.region);
                SettingsStore.saveString(database, KEY_REGION, regionValue);
            }
        };
        return TaskExecutor.getInstance().submit(task, false, true);
    }

    /**
     * The unchecked cast to T is erased, so any throwable is thrown as it is. The declared
     * RuntimeException return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
