/*
 * Transaction task that collects every message whose image, sound or file upload id equals a given
 * value. MessageDao.getMessagesByUploadId runs it after rejecting a null or empty id, and receives
 * null when no row matches.
 */
package com.obdarex.mentor.core.db;

import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.JyMessage;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

class QueryMessagesByUploadId implements LockableDatabase.TransactionTask {

    final MessageDao owner;
    final String uploadId;

    QueryMessagesByUploadId(MessageDao messageDao, String uploadId) {
        this.owner = messageDao;
        this.uploadId = uploadId;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        return queryByUploadId(db);
    }

    public List<JyMessage> queryByUploadId(SQLiteDatabase db) {
        Cursor cursor = null;

        String where = "image_uploadid=? OR sound_uploadid=? OR file_uploadid=?";
        // One uploadId is bound to all three placeholders, so a row matches if any of its three
        // upload columns equals it.
        String[] whereArgs = new String[] {uploadId, uploadId, uploadId};

        try {
            cursor = db.query("t_message", null, where, whereArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }

            // The list is sized from getCount so it does not have to grow while rows are read.
            List<JyMessage> ret = new ArrayList<JyMessage>(cursor.getCount());
            do
            {
                JyMessage msg = MessageDao.readMessage(cursor);
                ret.add(msg);
            }while (cursor.moveToNext());

            return ret;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
