/*
 * Inserts a batch of messages and records the pull time in one task run on the same database
 * handle.
 */
package com.obdarex.mentor.core.db;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.List;

/**
 * Transaction task behind insertMessagesWithTime: inserts the messages not already stored, as
 * MessageInserter does, and records the pull time under "lastpulltime_msgs", from which the next
 * HTTP sync starts. A null list only records the time.
 */
class BatchInsertMessages implements LockableDatabase.TransactionTask {

    final MessageDao store;
    final List       messages;
    final long       pullTime;

    BatchInsertMessages(MessageDao store, List messages, long pullTime) {
        this.store = store;
        this.messages = messages;
        this.pullTime = pullTime;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        // Insertion runs first and its result is what the task returns; writeLong uses the same db
        // handle, so both writes share whatever transaction the caller opened.
        Object inserted = new MessageInserter(store, messages).insertMessages(db);
        DatabaseManager.writeLong(db, "lastpulltime_msgs", pullTime);
        return inserted;
    }
}
