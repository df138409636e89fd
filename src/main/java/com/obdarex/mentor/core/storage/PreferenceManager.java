/*
 * Wraps one private SharedPreferences file, qiji_sp_data. put picks the typed setter from the
 * runtime class of the value and commits at once. getValue picks the typed getter from the class
 * of the default, so the default's type decides how a key is read.
 */
package com.obdarex.mentor.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.util.Logger;

public class PreferenceManager {
    protected String TAG = getClass().getSimpleName();
    private static PreferenceManager instance;
    private Context context;
    private SharedPreferences prefs;

    private PreferenceManager() {
        // Only the application context is kept, so the singleton does not hold an activity.
        context = MentorApplication.getInstance().getApplicationContext();
    }

    public static PreferenceManager getInstance() {
        synchronized (PreferenceManager.class) {
            if (instance == null) {
                instance = new PreferenceManager();
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        Logger.d(TAG, "key:" + key);
        // put and getValue set prefs. remove() and clear() set it as well.
        prefs = context.getSharedPreferences("qiji_sp_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Types other than String, Integer, Boolean, Float and Long are stored as their toString
        // text and must be read back with getString. A null value fails with NullPointerException
        // at toString.
        if (value instanceof String)
            edit.putString(key, (String) value);
        else if (value instanceof Integer)
            edit.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            edit.putFloat(key, (Float) value);
        else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else
            edit.putString(key, value.toString());
        // commit writes synchronously, so the caller waits for the disk write; its result is
        // ignored.
        edit.commit();
    }

    private Object getValue(String key, Object defaultValue) {
        prefs = context.getSharedPreferences("qiji_sp_data", Context.MODE_PRIVATE);
        Object value = defaultValue;
        // A default of another type, or null, skips the lookup and returns the default as is.
        if (defaultValue instanceof String) {
            value = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            // If the key was stored with a different type, SharedPreferences throws
            // ClassCastException.
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        }
        return value;
    }

    public int getInt(String key, Object value) {
        // The default must match the getter. getInt with 5L reads a Long and the Integer cast
        // throws ClassCastException, and a null default makes the unboxing throw.
        return (Integer) getValue(key, value);
    }

    public Long getLong(String key, Object value) {
        return (Long) getValue(key, value);
    }

    public boolean getBoolean(String key, Object value) {
        return (Boolean) getValue(key, value);
    }

    public String getString(String key, Object value) {

        return (String) getValue(key, value);
    }

    public void remove(String key) {
        prefs = context.getSharedPreferences("qiji_sp_data", Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }

    public void clear() {
        prefs = context.getSharedPreferences("qiji_sp_data", Context.MODE_PRIVATE);
        // Removes every key in the file, including the account JSON saved by AccountStore.
        prefs.edit().clear().commit();
    }
}
