/*
 * Opens and caches one encrypted database per account and hands out the stores built on it.
 * getInstance keeps one manager per account id; the constructor opens the file, creates any
 * missing tables and wraps the handle in a single LockableDatabase that all four stores share, so
 * their work is serialized on one lock. It also offers a key-value table of longs and the Java
 * serialization helpers the lesson and subscription stores use for their BLOB columns.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One encrypted database per account, file "msg_<accountId>.db", opened through SQLCipher with
 * the account id as password. It holds the messages, the conversation records, the own lesson
 * list, the subscriptions and a key-value table of longs.
 */
public class DatabaseManager {

    static final String LOG_TAG = DatabaseManager.class.getSimpleName();

    /**
     * Keyed by account id and only read or written inside the synchronized getInstance; entries
     * are never removed.
     */
    private static final Map<String, DatabaseManager> instances = new HashMap<String, DatabaseManager>();

    private final LockableDatabase database;
    private final MessageDao messageDao;
    private final LessonDao lessonDao;
    private final SubscribeStore subscribeStore;
    private final UnreadStore unreadStore;

    /**
     * Synchronized so two threads asking for the same account cannot both open the database file.
     */
    public static synchronized DatabaseManager getInstance(Context context, String accountId) {
        DatabaseManager manager = instances.get(accountId);
        if (manager == null) {
            manager = new DatabaseManager(context, accountId);
            instances.put(accountId, manager);
        }
        return manager;
    }

    private DatabaseManager(Context context, String accountId) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("msg_" + accountId + ".db"), accountId, null);
        // Tables are created before any store is built, so every store finds them; IF NOT EXISTS
        // makes this a no-op when the file already exists.
        createTables(db);
        database = new LockableDatabase(db);
        messageDao = new MessageDao(database);
        lessonDao = new LessonDao(database);
        subscribeStore = new SubscribeStore(database);
        // UnreadStore gets the MessageDao to fill each conversation record with its newest
        // message.
        unreadStore = new UnreadStore(database, messageDao);
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, msgseq_server INTEGER, msgseq_local INTEGER,"
                + " creator_uid TEXT, to_type INTEGER, to_id TEXT, type INTEGER, gid INTEGER,"
                + " createtime INTEGER, updatetime INTEGER, text TEXT, image_url TEXT, image_local_url TEXT,"
                + " image_size TEXT, sound_url TEXT, sound_local_url TEXT, sound_len INTEGER, image_addr TEXT,"
                + " longitude REAL, latitude REAL, image_uploadid TEXT, sound_uploadid TEXT, forward INTEGER,"
                + " msg_state INTEGER, is_msgdel INTEGER, is_read INTEGER, at_uids TEXT, btype INTEGER,"
                + " burn_time INTEGER, server_isread INTEGER, file_local_url TEXT, file_uploadid TEXT,"
                + " local_time INTEGER, user_name TEXT, user_avatar TEXT, revert INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_unread ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, to_type INTEGER, to_id TEXT, gid INTEGER,"
                + " unread_count INTEGER, mark_id INTEGER, mark_seq INTEGER, name TEXT, avatar TEXT,"
                + " updatetime INTEGER)");
        // Lessons and subscriptions are kept as whole serialized objects keyed by their id.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_lesson (_id INTEGER PRIMARY KEY, data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_subscribe (_id INTEGER PRIMARY KEY, data BLOB)");
        // key is the primary key, so writeLong's replace overwrites an existing value instead of
        // adding a second row.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_keyvalue (key TEXT PRIMARY KEY, value INTEGER)");
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public SubscribeStore getSubscribeStore() {
        return subscribeStore;
    }

    public UnreadStore getUnreadStore() {
        return unreadStore;
    }

    /**
     * Returns 0 for a key never stored, and on failure.
     */
    public long getLong(final String key) {
        try {
            // Runs without a transaction; both branches of the ternary yield a long, which is
            // boxed and cast back to Long.
            return (Long) database.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    Cursor cursor = db.query("t_keyvalue", new String[] {"value"}, "key=?", new String[] {key}, null, null, null);
                    try {
                        return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
                    } finally {
                        cursor.close();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getLong exception : " + e);
        }
        // Reached only after an exception, which makes a failed read look like a missing key.
        return 0;
    }

    /**
     * Errors are logged and swallowed, so the caller cannot tell the value was not stored.
     */
    public void putLong(final String key, final long value) {
        try {
            database.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    writeLong(db, key, value);
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "putLong exception : " + e);
        }
    }

    /**
     * Static and taking a raw db so tasks already running under the lock, such as
     * BatchInsertMessages, can write without calling runInTransaction again.
     */
    static void writeLong(SQLiteDatabase db, String key, long value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db.replace("t_keyvalue", null, values);
    }

    /**
     * Uses Java serialization, so the object graph must be Serializable; an IOException is
     * rethrown unchecked and ends in the callers' logging catch blocks.
     */
    static byte[] serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffer before the bytes are taken.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Corrupt bytes or a class that no longer matches are rethrown unchecked, which aborts the
     * whole read that called this.
     */
    static Object deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
