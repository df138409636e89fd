/*
 * Transaction task that permanently deletes the t_message row whose _id equals the given id.
 * MessageDao.deleteMessageById creates and runs it, and deleteMessage returns null.
 */
package com.obdarex.mentor.core.db;

import net.sqlcipher.database.SQLiteDatabase;

class DeleteMessageById implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long dbId;

    DeleteMessageById(MessageDao messageDao, long dbId) {
        this.owner = messageDao;
        this.dbId = dbId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return deleteMessage(db);
    }

    public Void deleteMessage(SQLiteDatabase db) {
        db.delete("t_message", "_id=?", new String[] {String.valueOf(this.dbId)});
        return null;
    }
}
