/*
 * Transaction task that looks up a message by its msgseq_local value and returns the first
 * matching row as a JyMessage, or null. MessageDao.getMessageByLocalMsgId runs it.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class QueryMessageByLocalMsgId implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long localMsgId;

    QueryMessageByLocalMsgId(MessageDao messageDao, long localMsgId) {
        this.owner = messageDao;
        this.localMsgId = localMsgId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryByLocalMsgId(db);
    }

    public JyMessage queryByLocalMsgId(SQLiteDatabase db) {
        Cursor cursor = null;

        String where = "msgseq_local=?";
        String[] whereArgs = new String[]{String.valueOf(this.localMsgId)};
        try {
            // No orderBy is given, so if several rows share one msgseq_local, this query does not
            // fix which of them comes first.
            cursor = db.query("t_message", null, where, whereArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return MessageDao.readMessage(cursor);
            }
            return null;

        } finally {
            // Closes the cursor however the method exits.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
