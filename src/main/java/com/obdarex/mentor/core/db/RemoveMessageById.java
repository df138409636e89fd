/*
 * Transaction task that deletes the t_message row with a given _id and logs how many rows were
 * removed. MessageDao.removeMessageById runs it, and removeMessage returns null.
 */
package com.obdarex.mentor.core.db;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

class RemoveMessageById implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long dbId;

    RemoveMessageById(MessageDao messageDao, long dbId) {
        this.owner = messageDao;
        this.dbId = dbId;

    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return removeMessage(db);
    }


    public Void removeMessage(SQLiteDatabase db) {
        int num = db.delete("t_message", "_id=?",
                new String[] { String.valueOf(this.dbId) });
        Logger.debug(MessageDao.LOG_TAG, "set msg del : " + num);
        return null;
    }
}
