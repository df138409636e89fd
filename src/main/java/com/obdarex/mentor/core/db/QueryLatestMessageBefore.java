/*
 * Transaction task that MessageDao.getLatestMessageBefore runs to find the newest message of one
 * conversation at or before a given server sequence. It skips rows flagged deleted, rows of type
 * 101 and rows whose server_isread is 1, and returns null if none remain.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class QueryLatestMessageBefore implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final int chatType;
    final String chatId;
    final long groupId;
    final double msgSeqServer;

    QueryLatestMessageBefore(MessageDao messageDao, int chatType, String chatId, long groupId, double msgSeqServer) {
        this.owner = messageDao;
        this.chatType = chatType;
        this.chatId = chatId;
        this.groupId = groupId;
        this.msgSeqServer = msgSeqServer;

    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryLatestBefore(db);
    }

    public JyMessage queryLatestBefore(SQLiteDatabase db) {
        Cursor cursor = null;
        StringBuilder sbWhere = new StringBuilder();
        // The <= makes the bound inclusive. With stored sequences 3, 5 and 8, a msgSeqServer of 5
        // returns the row at 5, while 4 returns the row at 3.
        sbWhere.append("to_type").append("=? AND ")
                .append("to_id").append("=? AND ")
                .append("gid").append("=? AND ")
                .append("is_msgdel").append("=0 AND ")
                .append("type").append("!=").append(101).append(" AND ")
                .append("server_isread").append("!=").append(1).append(" AND ")
                .append("msgseq_server").append("<=?");

        String[] whereArgs = new String[]{
                String.valueOf(this.chatType), String.valueOf(this.chatId),
                String.valueOf(this.groupId), String.valueOf(this.msgSeqServer)};
        try {
            // Ordering by msgseq_server descending with a limit of 1 keeps only the highest
            // matching sequence.
            cursor = db.query("t_message", null, sbWhere.toString(), whereArgs, null, null, "msgseq_server DESC", "1");
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return MessageDao.readMessage(cursor);
            }
            return null;

        } finally {
            // The finally block closes the cursor on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
