/*
 * Stores the subscription list as serialized Mentor objects; saveAll is the only write and
 * replaces the whole table in one transaction on the shared LockableDatabase.
 */
package com.obdarex.mentor.core.db;

import android.content.ContentValues;

import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.List;

/**
 * Local copy of the subscription list in t_subscribe, one serialized Mentor per row keyed by the
 * mentor id.
 */
public class SubscribeStore {

    static final String LOG_TAG = SubscribeStore.class.getSimpleName();

    final LockableDatabase dbExecutor;

    SubscribeStore(LockableDatabase dbExecutor) {
        this.dbExecutor = dbExecutor;
    }

    /**
     * Replaces the whole stored list; null clears it.
     */
    public void saveAll(final List<Mentor> mentors) {
        try {
            // Transactional, so on failure the delete is rolled back, the previous list remains,
            // and the error is only logged.
            dbExecutor.runInTransaction(true, new LockableDatabase.TransactionTask() {
                @Override
                public Object execute(SQLiteDatabase db) {
                    db.delete("t_subscribe", null, null);
                    if (mentors != null) {
                        for (Mentor mentor : mentors) {
                            ContentValues values = new ContentValues();
                            // Keyed by mentor id, so with duplicate ids in the list replace keeps
                            // the last one.
                            values.put("_id", mentor.getMentorId());
                            values.put("data", DatabaseManager.serialize(mentor));
                            db.replace("t_subscribe", null, values);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.error(LOG_TAG, "saveAll exception : " + e);
        }
    }
}
