/*
 * Transaction task that fetches the message at one exact server sequence within a conversation,
 * matching to_id, to_type, gid and msgseq_server together. MessageDao.getMessageByServerMsgId runs
 * it and gets null when nothing matches.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class QueryMessageByServerMsgId implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final String chatId;
    final int chatType;
    final long groupId;
    final double msgSeqServer;

    /**
     * Takes chatId before chatType, the reverse of the other conversation tasks in this package.
     */
    QueryMessageByServerMsgId(MessageDao messageDao, String chatId, int chatType, long groupId, double msgSeqServer) {
        this.owner = messageDao;
        this.chatId = chatId;
        this.chatType = chatType;
        this.groupId = groupId;
        this.msgSeqServer = msgSeqServer;

    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryByServerMsgId(db);
    }

    public JyMessage queryByServerMsgId(SQLiteDatabase db) {
        Cursor cursor = null;

        String where = "to_id=? AND to_type=? AND gid=? AND msgseq_server=?";
        // The arguments follow the placeholder order, so chatId comes before chatType. A
        // msgSeqServer of 7 is sent as "7.0" because it is a double.
        String[] whereArgs = new String[]{
                String.valueOf(this.chatId), String.valueOf(this.chatType),
                String.valueOf(this.groupId), String.valueOf(this.msgSeqServer)};
        try {
            cursor = db.query("t_message", null, where, whereArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return MessageDao.readMessage(cursor);
            }
            return null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
