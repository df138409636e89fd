/*
 * Serializes all database work for one account on this object's lock, optionally inside a
 * transaction.
 */
package com.obdarex.mentor.core.db;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Runs database tasks one at a time on the per-account database. A transactional run commits
 * only when the task returns normally; an exception rolls it back and reaches the caller.
 */
public class LockableDatabase {

    /**
     * A unit of database work. The value it returns is handed back by runInTransaction.
     */
    public interface TransactionTask {
        Object execute(SQLiteDatabase db);
    }

    private final SQLiteDatabase db;

    LockableDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Synchronized on this object, so tasks from every store sharing it never overlap; since Java
     * monitors are reentrant, a task may call back into this object on the same thread without
     * blocking.
     */
    public synchronized Object runInTransaction(boolean transactional, TransactionTask task) throws Exception {
        if (!transactional) {
            return task.execute(db);
        }
        db.beginTransaction();
        try {
            Object result = task.execute(db);
            // Reached only when execute returned; endTransaction in the finally block then
            // commits, and otherwise rolls back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
