/*
 * Transaction task that MessageDao.insertOrUpdateMessage runs to save one message in t_message. A
 * message whose id is -1 is inserted and given its new row id. Any other message updates its
 * existing row by _id, writing only the columns that toUpdateValues lists.
 */
package com.obdarex.mentor.core.db;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class InsertOrUpdateMessage implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final JyMessage message;

    InsertOrUpdateMessage(MessageDao messageDao, JyMessage message) {
        this.owner = messageDao;
        this.message = message;
    }

    @Override
    public Object execute(final SQLiteDatabase db) {
        return saveMessage(db);
    }

    public JyMessage saveMessage(final SQLiteDatabase db) {
        // An id of -1 marks a message that is not stored yet. If insert fails it returns -1, so
        // the id stays -1 and a later save tries the insert again.
        if (this.message.getId() == -1) {
            long ret = db.insert("t_message", null, MessageDao.toInsertValues(this.message));
            this.message.setId(ret);
        }
        else {
            String[] whereArgs = new String[] { String.valueOf(this.message.getId())};
            db.update("t_message", MessageDao.toUpdateValues(this.message), "_id=?", whereArgs);
        }
        return this.message;
    }
}
