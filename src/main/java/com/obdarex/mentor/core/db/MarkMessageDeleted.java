/*
 * Marks a single message row as deleted without removing it.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Soft delete of one message: sets is_msgdel to 1 on the row with the given _id, which stays in
 * the table.
 */
class MarkMessageDeleted implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long dbId;

    MarkMessageDeleted(MessageDao messageDao, long dbId) {
        this.owner = messageDao;
        this.dbId = dbId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("is_msgdel", 1);
        // The count is 0 when no row has this _id; that is only logged, not reported as an error.
        int affect = db.update("t_message", values, "_id=?", new String[] {String.valueOf(this.dbId)});
        Logger.debug(MessageDao.LOG_TAG, "set msg del : " + affect);
        return null;
    }
}
