/*
 * Transaction task that runs a caller-built query on t_message, with selection, arguments, order
 * and limit all supplied by MessageDao.getMessagesByServerMsgSeqs. It turns every returned row
 * into a JyMessage, keeping cursor order.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

class QueryMessagesBySeqs implements LockableDatabase.TransactionTask {
    final MessageDao owner;
    final String selection;
    final String[] selectionArgs;
    final String orderBy;
    final String limit;

    QueryMessagesBySeqs(MessageDao messageDao, String selection, String[] selectionArgs, String orderBy, String limit) {

        this.owner = messageDao;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryMessages(db);
    }

    public List<JyMessage> queryMessages(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The selection string is used as given, so only the values in selectionArgs are bound
            // as parameters.
            cursor = db.query("t_message", null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor == null) {
                return null;
            }
            // An empty result returns null rather than an empty list, so callers must check for
            // null.
            if(cursor.moveToFirst()) {
                List<JyMessage> messages = new LinkedList<JyMessage>();

                // A do-while fits here because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    messages.add(MessageDao.readMessage(cursor));
                } while (cursor.moveToNext());

                return messages;
            }
            return null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }}
