/*
 * A database task that rewrites the stored row of one message with the given values. It selects
 * the row by the message id, which it passes as the only argument of the where clause.
 * MessageStore queues it after changing a retry.
 */
package com.igexin.push.core.dbstore;

import android.content.ContentValues;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.db.DatabaseTask;

public final class MessageUpdateTask extends DatabaseTask {
    final MessageStore store;
    final long messageId;

    public MessageUpdateTask(MessageStore store, ContentValues values, long id) {
        super(values);
        this.store = store;
        this.messageId = id;
    }

    @Override
    public final void run() {
        database.update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(),
                new String[]{String.valueOf(messageId)});
    }
}
