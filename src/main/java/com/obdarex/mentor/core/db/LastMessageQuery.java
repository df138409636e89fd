/*
 * Finds the newest message row for one conversation, identified by toType, toId and gid, whose _id
 * is no greater than maxMsgId. It skips rows marked deleted, rows of type 101 and rows whose
 * server_isread is 1. It runs as a transaction task: execute delegates to queryLast, which builds
 * a parameterized filter, asks t_message for one row ordered by _id descending, and maps that row
 * through MessageDao.readMessage.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class LastMessageQuery implements LockableDatabase.TransactionTask {
    
    final MessageDao       store;
    final int              toType;
    final String           toId;
    final long             gid;
    final long             maxMsgId;

    LastMessageQuery(MessageDao store, int toType,
            String toId, long gid, long maxMsgId) {
        this.store = store;
        this.toType = toType;
        this.toId = toId;
        this.gid = gid;
        this.maxMsgId = maxMsgId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryLast(db);
    }

    public JyMessage queryLast(SQLiteDatabase db) {
        Cursor cursor = null;
        StringBuilder condition = new StringBuilder();
        condition.append("to_type").append("=? AND ")
            .append("to_id").append("=? AND ")
            .append("gid").append("=? AND ")
            .append("is_msgdel").append("=0 AND ")
            .append("type").append("!=").append(101).append(" AND ")
            .append("server_isread").append("!=").append(1).append(" AND ")
            .append("_id").append("<=?");
        // The values bind to the four placeholders in order: toType, toId, gid, then maxMsgId.
        // String.valueOf turns a null toId into the text "null", not SQL NULL.
        String[] cdArgs = new String[] {
                String.valueOf(toType), String.valueOf(toId),
                String.valueOf(gid), String.valueOf(maxMsgId)
        };
        try {
            // Sorting by _id descending with a limit of "1" picks the highest matching id. For
            // example, matching rows 5, 7 and 9 with maxMsgId 8 return row 7.
            cursor = db.query("t_message", null,
                    condition.toString(), cdArgs, null, null, "_id DESC", "1");
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return MessageDao.readMessage(cursor);
            }
        } finally {
            // The message is read before this block runs, so closing the cursor here is safe on
            // the return path and also releases it if readMessage throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        // Reached when no row passes the filter.
        return null;
    }
}
