/*
 * Inserts a batch of messages into t_message and skips any message that the store already holds
 * under the same toType, toId, gid and server sequence. Each newly inserted message gets its
 * generated row id written back with setId. Only those new messages are returned, in input order.
 */
package com.obdarex.mentor.core.db;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

class MessageInserter implements LockableDatabase.TransactionTask {

    final MessageDao store;
    final List       messages;

    MessageInserter(MessageDao store, List messages) {
        this.store = store;
        this.messages = messages;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return insertMessages(db);
    }

    public List<JyMessage> insertMessages(SQLiteDatabase db) {
        List<JyMessage> insertedMessages = new ArrayList<JyMessage>(messages != null ? messages.size() : 1);
        
        if (messages != null) {
            for (Object obj : messages) {
                // Each element must be a JyMessage, or the cast throws ClassCastException.
                JyMessage ret = (JyMessage)obj;
                JyMessage old = store.getMessageByServerMsgId(ret.getToType(), ret.getToId(),
                        ret.getGid(), ret.getServerSeq());
                if (old == null) {
                    // In the Android-style SQLite API, insert returns the new row id, or -1 on
                    // failure, and that value becomes the message's id.
                    long id = db.insert("t_message", null, MessageDao.toInsertValues(ret));
                    ret.setId(id);
                    insertedMessages.add(ret);
                }
            }
        }
        
        return insertedMessages;
    }
}
