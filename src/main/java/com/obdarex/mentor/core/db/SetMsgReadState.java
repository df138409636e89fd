/*
 * Transaction task that sets is_read to 1 on the t_message row with a given _id and logs the
 * affected count. MessageDao.setMsgReadState runs it.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class SetMsgReadState implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long dbId;

    SetMsgReadState(MessageDao messageDao, long dbId) {
        this.owner = messageDao;
        this.dbId = dbId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return updateMsgReadState(db);
    }

    public Void updateMsgReadState(SQLiteDatabase db) {

        String where = "_id=?";
        String[] whereArgs = new String[] {String.valueOf(this.dbId)};
        ContentValues values = new ContentValues();
        // Only is_read changes; server_isread, which QueryLatestMessageBefore filters on, keeps
        // its value.
        values.put("is_read", 1);
        int affect = db.update("t_message", values, where, whereArgs);
        Logger.debug(MessageDao.LOG_TAG, "set msg read : " + affect);
        return null;
    }
}
