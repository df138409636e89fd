/*
 * Transaction task that soft-deletes a whole conversation and logs how many rows changed. It sets
 * is_msgdel to 1 on every t_message row with the given to_type, to_id and gid, leaving the rows in
 * place. MessageDao.setMsgDelStateByTarget runs it.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class SetMsgDelStateByTarget implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final int chatType;
    final String chatId;
    final long groupId;

    SetMsgDelStateByTarget(MessageDao messageDao, int chatType, String chatId, long groupId) {
        this.owner = messageDao;
        this.chatType = chatType;
        this.chatId = chatId;
        this.groupId = groupId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return updateMsgDelState(db);
    }

    public Void updateMsgDelState(SQLiteDatabase db) {

        String where = "to_type=? AND to_id=? AND gid=?";
        // The arguments must match the three placeholders in order: type, id, then gid.
        String[] whereArgs = new String[] {
                String.valueOf(this.chatType), String.valueOf(this.chatId), String.valueOf(this.groupId)};
        ContentValues values = new ContentValues();
        values.put("is_msgdel", 1);
        int affect = db.update("t_message", values, where, whereArgs);
        Logger.debug(MessageDao.LOG_TAG, "set msg del : " + affect);
        return null;
    }
}
