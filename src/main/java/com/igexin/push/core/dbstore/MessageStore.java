/*
 * Keeps one shared list of push messages and mirrors it into an SQLite table by handing database
 * tasks to TaskExecutor. loadFromDatabase fills the list from stored rows and deletes rows that
 * are too old or out of retries. addMessage admits a message only under the overall and per-type
 * caps, then queues a row replace. updateRetryRecord and deleteById change the in-memory list
 * first and then queue the matching row update or delete.
 */
package com.igexin.push.core.dbstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.lib.codec.ByteCodec;
import com.igexin.push.db.DatabaseTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.action.PushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory + database store for push messages.
 *
 * <p>Messages are categorized by type and bounded by per-type limits
 * and overall limits to prevent unbounded growth.
 */
public class MessageStore implements DatabaseHook {
    private static final String TABLE_NAME = "";

    /** Overall message cap; types 2 and 7 are exempt. */
    private static final int MAX_MESSAGES = 318;
    /** Cap for messages of type 3. */
    private static final int MAX_PER_TYPE = 300;

    /**
     * volatile makes the instance written inside the lock in getInstance visible to threads that
     * read it outside the lock.
     */
    private static volatile MessageStore instance;
    /**
     * Iterators on this list work on a snapshot, so the loops here do not fail while another
     * thread adds or removes entries; new entries go to the end.
     */
    public final List<PushMessage> messages = new CopyOnWriteArrayList<>();

    private MessageStore() {
    }

    /**
     * Linear scan, so each capped add costs one pass over the list.
     */
    private int countByType(byte type) {
        int count = 0;
        for(PushMessage msg : messages) {
            if(msg.type == type) {
                ++count;
            }
        }
        return count;
    }

    /**
     * A null message gives null. Values go in the order id, encoded content, type, time, retry
     * count, which matches the column positions 0 to 4 that loadFromDatabase reads.
     */
    public static ContentValues toContentValues(PushMessage msg) {
        if(msg == null) {
            return null;
        } else {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder._se_v1("").intern(), msg.id);
            // Content is stored as ByteCodec-encoded bytes and decoded on load, both using the
            // platform default charset.
            cv.put(StringDecoder._se_v1("").intern(), ByteCodec.encode(msg.content.getBytes()));
            cv.put(StringDecoder._se_v1("").intern(), msg.type);
            cv.put(StringDecoder._se_v1("").intern(), msg.time);
            cv.put(StringDecoder._se_v1("").intern(), msg.retryCount);
            return cv;
        }
    }

    public static MessageStore getInstance() {
        if(instance == null) {
            synchronized(MessageStore.class) {
                if(instance == null) {
                    instance = new MessageStore();
                }
            }
        }

        return instance;
    }

    /**
     * The in-memory object is changed before the row update is queued. An unknown id returns false
     * and writes nothing.
     */
    private boolean updateRetryRecord(long id, long time) {
        PushMessage msg = findById(id);
        if(msg != null) {
            msg.time = time;
            ++msg.retryCount;
            TaskExecutor.getInstance().execute(new MessageUpdateTask(this, toContentValues(msg), id), true, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first match in list order is the entry added earliest. Any exception is swallowed, so a
     * failed removal does not block the add.
     */
    private void removeOldestOfType(byte type) {
        try {
            PushMessage oldest = null;
            for(PushMessage msg : messages) {
                if(msg.type == type) {
                    oldest = msg;
                    break;
                }
            }
            if(oldest != null) {
                deleteById(oldest.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<PushMessage> getMessages() {
        return messages;
    }

    public final PushMessage findById(long id) {
        for(PushMessage msg : messages) {
            if(msg.id == id) {
                return msg;
            }
        }
        return null;
    }

    /**
     * The delete is queued even when the id is not in the list. loadFromDatabase relies on this to
     * delete rows it never loaded.
     */
    public final void deleteById(long id, boolean sync) {
        PushMessage msg = findById(id);
        if(msg != null) {
            messages.remove(msg);
        }
        TaskExecutor.getInstance().execute(new DatabaseTask(toContentValues(msg)) {
            @Override
            public final void run() {
                database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
            }
        }, sync, !sync);
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void loadFromDatabase(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null, null, null, null);
            long now = System.currentTimeMillis();
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte)cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int retryCount = cursor.getInt(4);
                    // Drop messages older than 3 days or out of retries
                    if((time != 0L && now - time > 259200000L) || retryCount >= PushConfig.maxRetryCount - 1) {
                        deleteById(id, true);
                    } else {
                        List<PushMessage> msgList = messages;
                        PushMessage pushMsg = new PushMessage(id, new String(ByteCodec.decode(cursor.getBlob(1))), type, time);
                        pushMsg.retryCount = retryCount;
                        msgList.add(pushMsg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        // Set even when the query throws, because the exception is caught above.
        com.igexin.push.core.PushConfig.taskDone = true;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    public final void addMessage(PushMessage msg) {
        // Once the list holds 318 messages, every type except 2 and 7 is rejected.
        if(messages.size() >= MAX_MESSAGES && msg.type != 2 && msg.type != 7) {
            return;
        }

        switch(msg.type) {
            case 2:
                // Types 2 and 7 first drop their earliest entry, so an add does not grow their
                // count once one is present.
                removeOldestOfType(msg.type);
                break;
            case 3:
                // Per-type caps: type 3 at 300, types 5 and 8 at 3, type 6 at 10. For example, a
                // fourth type-5 message returns here without touching the database.
                if(countByType((byte) 3) >= MAX_PER_TYPE) {
                    return;
                }
                break;
            case 5:
                if(countByType((byte) 5) >= 3) {
                    return;
                }
                break;
            case 6:
                if(countByType((byte) 6) >= 10) {
                    return;
                }
                break;
            case 7:
                removeOldestOfType(msg.type);
                break;
            case 8:
                if(countByType((byte) 8) >= 3) {
                    return;
                }
                break;
        }

        // The message is added to the list first, and the queued replace then inserts its row or
        // overwrites a conflicting one.
        messages.add(msg);
        TaskExecutor.getInstance().execute(new DatabaseTask(toContentValues(msg)) {
            @Override
            public final void run() {
                database.replace(StringDecoder._se_v1("").intern(), null, values);
            }
        }, false, true);
    }
}
