/*
 * Reads and writes the per-conversation records that track unread counts and the read mark.
 * readRecord turns a t_unread row into a MessageRecord and asks MessageDao for the conversation's
 * newest message, so each record read also runs a message lookup. query and queryAll read through
 * readRecord, save inserts or updates depending on recordId, and remove deletes by the
 * conversation key; none of them asks for a transaction.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation records in t_unread, one per conversation (to_type, to_id, gid). A MessageRecord
 * carries them as: sourceType = to_type, title = to_id, startTime = gid, fileSize = unread count,
 * sortKey = _id of the first unread message (the mark), endTime = the mark's server sequence,
 * coverUrl and extra = name, localPath = avatar, timestamp = time of the last message, recordId =
 * row id. message is filled with the newest visible message of the conversation.
 */
public class UnreadStore {

    static final String LOG_TAG = UnreadStore.class.getSimpleName();

    final LockableDatabase dbExecutor;
    final MessageDao messageDao;

    UnreadStore(LockableDatabase dbExecutor, MessageDao messageDao) {
        this.dbExecutor = dbExecutor;
        this.messageDao = messageDao;
    }

    /**
     * Columns are looked up by name, which works because both queries pass a null projection and
     * get every column.
     */
    MessageRecord readRecord(Cursor cursor) {
        MessageRecord record = new MessageRecord();
        record.setRecordId(cursor.getLong(cursor.getColumnIndex("_id")));
        record.setSourceType(cursor.getInt(cursor.getColumnIndex("to_type")));
        record.setTitle(cursor.getString(cursor.getColumnIndex("to_id")));
        record.setStartTime(cursor.getLong(cursor.getColumnIndex("gid")));
        record.setFileSize(cursor.getLong(cursor.getColumnIndex("unread_count")));
        record.setSortKey(cursor.getLong(cursor.getColumnIndex("mark_id")));
        record.setEndTime(cursor.getLong(cursor.getColumnIndex("mark_seq")));
        record.setCoverUrl(cursor.getString(cursor.getColumnIndex("name")));
        // extra repeats the name that coverUrl holds, so either field can be read for it.
        record.setExtra(record.getCoverUrl());
        record.setLocalPath(cursor.getString(cursor.getColumnIndex("avatar")));
        record.setTimestamp(cursor.getLong(cursor.getColumnIndex("updatetime")));
        // Long.MAX_VALUE is passed as the id bound, which is above every row id.
        record.setMessage(messageDao.getMessageLowerThanId(record.getSourceType(), record.getTitle(),
                record.getStartTime(), Long.MAX_VALUE));
        return record;
    }

    /**
     * Returns null when the conversation has no record, and on failure.
     */
    public MessageRecord query(final int toType, final String toId, final long gid) {
        try {
            return (MessageRecord) dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    Cursor cursor = db.query("t_unread", null, "to_type=? AND to_id=? AND gid=?",
                            new String[] {String.valueOf(toType), String.valueOf(toId), String.valueOf(gid)},
                            null, null, null);
                    try {
                        // Only the first matching row is read; any further rows for the same key
                        // are ignored.
                        return cursor.moveToFirst() ? readRecord(cursor) : null;
                    } finally {
                        cursor.close();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "query exception : " + e);
        }
        return null;
    }

    /**
     * Every record; an empty list on failure.
     */
    public List<MessageRecord> queryAll() {
        try {
            return (List<MessageRecord>) dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    List<MessageRecord> records = new ArrayList<MessageRecord>();
                    Cursor cursor = db.query("t_unread", null, null, null, null, null, null);
                    try {
                        while (cursor.moveToNext()) {
                            records.add(readRecord(cursor));
                        }
                    } finally {
                        cursor.close();
                    }
                    return records;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "queryAll exception : " + e);
        }
        // Reached only on failure, so callers get an empty list instead of null.
        return new ArrayList<MessageRecord>();
    }

    /**
     * Inserts a record whose recordId is -1 and sets the new id; otherwise updates the row.
     */
    public void save(final MessageRecord record) {
        try {
            dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    ContentValues values = new ContentValues();
                    values.put("to_type", record.getSourceType());
                    values.put("to_id", record.getTitle());
                    values.put("gid", record.getStartTime());
                    values.put("unread_count", record.getFileSize());
                    values.put("mark_id", record.getSortKey());
                    values.put("mark_seq", record.getEndTime());
                    values.put("name", record.getCoverUrl());
                    values.put("avatar", record.getLocalPath());
                    values.put("updatetime", record.getTimestamp());
                    // Example: a record with recordId -1 is inserted and gets the new row id, say
                    // 5, so a second save of the same object updates row 5 instead of inserting
                    // again; if the insert fails, insert returns -1 and the next save tries again.
                    if (record.getRecordId() == -1) {
                        record.setRecordId(db.insert("t_unread", null, values));
                    } else {
                        // If that row no longer exists nothing changes and nothing is inserted.
                        db.update("t_unread", values, "_id=?", new String[] {String.valueOf(record.getRecordId())});
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "save exception : " + e);
        }
    }

    public void remove(final int toType, final String toId, final long gid) {
        try {
            dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    // Removes every row with this conversation key, not just the first.
                    return db.delete("t_unread", "to_type=? AND to_id=? AND gid=?",
                            new String[] {String.valueOf(toType), String.valueOf(toId), String.valueOf(gid)});
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "remove exception : " + e);
        }
    }
}
