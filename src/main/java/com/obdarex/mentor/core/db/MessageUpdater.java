/*
 * Rewrites existing t_message rows from a list of messages. Each row is matched by the message's
 * local _id and given the values from MessageDao.toUpdateValues. It runs as a transaction task and
 * returns null.
 */
package com.obdarex.mentor.core.db;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

class MessageUpdater implements LockableDatabase.TransactionTask {

    final MessageDao store;
    final List       messages;

    MessageUpdater(MessageDao store, List messages) {
        this.store = store;
        this.messages = messages;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return updateMessages(db);
    }

    public Void updateMessages(SQLiteDatabase db) {
        
        // The list must not be null. A message whose id is still the default -1 matches no row and
        // changes nothing.
        for (Object obj : messages) {
            JyMessage msg = (JyMessage) obj;
            String where = "_id=?";
            String[] whereArgs = new String[] {
                    String.valueOf(msg.getId())
            };
            db.update("t_message", MessageDao.toUpdateValues(msg), where, whereArgs);
        }
        
        return null;
    }
}
