/*
 * Stores Java-serialised objects in files and builds per-user folders under the internal cache
 * directory, named by the current uid. write replaces a file's contents with one object. read
 * returns that object, or null when the file is missing, and deletes a file it cannot read.
 */
package com.obdarex.mentor.core.storage;

import android.util.Log;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.sdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataCache {
    private final static String CACHE_ROOT;

    static {

        // Read once at class load, so the application context must exist before this class is
        // first used.
        CACHE_ROOT = MentorApplication.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * The name comes from LoginUserDataSource.getUid(). A null uid goes through String.valueOf
     * and becomes the directory "null".
     */
    private static String userDir() {
        File dir = new File(CACHE_ROOT, String.valueOf(LoginUserDataSource.getInstance().getUid()));
        return dir.getAbsolutePath();
    }

    public static String chapterDraftDir() {
        // The uid is read on each call, so the folders follow whichever account is logged in at
        // that moment.
        File dir = new File(userDir(), "chapter_draft");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String courseDir() {
        File dir = new File(userDir(), "course");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void write(String path, Object o) {
        // Deleting first means a failed write leaves no old contents behind.
        FileUtils.deleteFile(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The object must be Serializable. A failure is only logged, and whatever file is left
            // is deleted by the first read that cannot parse it.
            oos.writeObject(o);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DataCacheHelper", "msg:" + e.toString());
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("DataCacheHelper", "msg2:" + e.getMessage());
            }
        }
    }

    public static <T> T read(String path) {
        Object object = null;
        try {
            File file = new File(path);
            // A missing file returns null without error.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                object = ois.readObject();
                ois.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure, such as a changed class, deletes the file so it is not read again.
            FileUtils.deleteFile(path);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) object;
    }
}
