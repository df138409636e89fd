/*
 * Transaction task that MessageDao.markSendingMsgFailed creates to set server_isread to 1. It
 * changes the t_message rows of one conversation (to_type, to_id, gid) whose msgseq_server equals
 * the given sequence. QueryLatestMessageBefore requires server_isread != 1, so it skips rows
 * flagged this way.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class MarkSendingMsgFailed implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final int chatType;
    final String chatId;
    final double msgSeqServer;
    final long groupId;

    MarkSendingMsgFailed(MessageDao messageDao, int chatType, String chatId, double msgSeqServer, long groupId) {
        this.owner = messageDao;
        this.chatType = chatType;
        this.chatId = chatId;
        this.msgSeqServer = msgSeqServer;
        this.groupId = groupId;

    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return updateSendingFailed(db);
    }

    public Void updateSendingFailed(SQLiteDatabase db) {

        final String where = "to_type=? AND to_id=? AND msgseq_server=? AND gid=?";
        // The arguments must follow the order of the four placeholders. msgSeqServer is a double,
        // so String.valueOf renders a sequence of 5 as "5.0".
        final String[] whereArgs = new String[] {
                String.valueOf(this.chatType),
                String.valueOf(this.chatId), String.valueOf(this.msgSeqServer), String.valueOf(this.groupId)};
        final ContentValues values = new ContentValues();
        values.put("server_isread", 1);
        int count = db.update("t_message", values, where, whereArgs);

        Logger.debug(MessageDao.LOG_TAG, "setSendingMsgFailed updaupdateBurnTypeMessagesBySeqste count : " + count);
        return null;
    }
}
