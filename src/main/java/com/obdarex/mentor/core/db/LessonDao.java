/*
 * Keeps the account's own lessons as serialized objects in t_lesson. Every public method runs one
 * task through the shared LockableDatabase; only saveLessons asks for a transaction, so its delete
 * and re-inserts commit together or not at all. toValues is the single mapping from a LessonEntity
 * to a row, with the lesson id as key and the serialized object as data.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the account's own lessons in t_lesson, one serialized LessonEntity per row keyed
 * by the lesson id. Failures are logged and not rethrown, as in MessageDao.
 */
public class LessonDao {

    static final String LOG_TAG = LessonDao.class.getSimpleName();

    final LockableDatabase dbExecutor;

    LessonDao(LockableDatabase dbExecutor) {
        this.dbExecutor = dbExecutor;
    }

    /**
     * serialize throws unchecked for an object it cannot write; each caller's catch logs it.
     */
    static ContentValues toValues(LessonEntity lesson) {
        ContentValues values = new ContentValues();
        values.put("_id", lesson.getId());
        values.put("data", DatabaseManager.serialize(lesson));
        return values;
    }

    /**
     * Newest lesson id first. Returns null on failure.
     */
    public List<LessonEntity> getLessons() {
        try {
            return (List<LessonEntity>) dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    List<LessonEntity> lessons = new ArrayList<LessonEntity>();
                    // Sorted by _id descending, so the highest lesson id comes first.
                    Cursor cursor = db.query("t_lesson", new String[] {"data"}, null, null, null, null, "_id DESC");
                    try {
                        while (cursor.moveToNext()) {
                            // One row that fails to deserialize aborts the whole read, and the
                            // method then returns null.
                            lessons.add((LessonEntity) DatabaseManager.deserialize(cursor.getBlob(0)));
                        }
                    } finally {
                        cursor.close();
                    }
                    return lessons;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getLessons exception : " + e);
        }
        // Reached only on failure, so null means failure and an empty list means no stored
        // lessons.
        return null;
    }

    /**
     * Replaces the whole stored list with the given one.
     */
    public void saveLessons(final List<LessonEntity> lessons) {
        try {
            // Transactional so a failure halfway through rolls back the delete and the previously
            // stored list remains.
            dbExecutor.runInTransaction(true, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    // Everything is deleted first so lessons missing from the new list disappear;
                    // a null list just clears the table.
                    db.delete("t_lesson", null, null);
                    if (lessons != null) {
                        for (LessonEntity lesson : lessons) {
                            // replace keeps the last of several lessons with the same id.
                            db.replace("t_lesson", null, toValues(lesson));
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "saveLessons exception : " + e);
        }
    }

    public void addLesson(final LessonEntity lesson) {
        try {
            dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    // replace inserts a new row or overwrites the one with this id.
                    return db.replace("t_lesson", null, toValues(lesson));
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "addLesson exception : " + e);
        }
    }

    /**
     * A lesson not stored yet stays absent.
     */
    public void updateLesson(final LessonEntity lesson) {
        try {
            dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    // Matches only an existing row; for an absent id it changes 0 rows.
                    return db.update("t_lesson", toValues(lesson), "_id=?", new String[] {String.valueOf(lesson.getId())});
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "updateLesson exception : " + e);
        }
    }

    public void removeLesson(final long lessonId) {
        try {
            dbExecutor.runInTransaction(false, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    // Deleting an id that is not stored changes nothing and raises no error.
                    return db.delete("t_lesson", "_id=?", new String[] {String.valueOf(lessonId)});
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "removeLesson exception : " + e);
        }
    }
}
