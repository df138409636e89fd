/*
 * Transaction task that reads the t_message row with a given _id into a JyMessage and returns null
 * when no row matches. MessageDao.getMessageByDbId runs it.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import net.sqlcipher.database.SQLiteDatabase;

class QueryMessageByDbId implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final long dbId;

    QueryMessageByDbId(MessageDao messageDao, long dbId) {
        this.owner = messageDao;
        this.dbId = dbId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryByDbId(db);
    }

    public JyMessage queryByDbId(SQLiteDatabase db) {
        Cursor cursor = null;

        final String where = "_id=?";
        final String[] whereArgs = new String[]{String.valueOf(this.dbId)};
        try {
            // A null column list selects all columns, which readMessage needs because it reads
            // every column by name.
            cursor = db.query("t_message", null, where, whereArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return MessageDao.readMessage(cursor);
            }
            return null;

        } finally {
            // Closing the cursor in finally releases it on each return path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
