/*
 * Stores chapter drafts as Java-serialized Post objects, one file per draft, in the chapter draft
 * directory, and tells registered listeners the new draft count after each successful save or
 * delete. A draft's file name is its key: saveChapter keeps it in the Post's cover URL field, and
 * loadChapter writes it back there along with the file's modification time as publish time.
 * loadAllChapters lists files through ChapterFileFilter, loads each one and orders them newest
 * first with ChapterRankComparator.
 */
package com.obdarex.mentor.core.chapter;

import android.text.TextUtils;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.storage.DataCache;
import com.obdarex.sdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class ChapterCacheManager {

    private static ChapterCacheManager instance;
    /**
     * Listeners are weak keys, so a listener that is no longer referenced elsewhere drops out
     * without removeListener; the Integer value carries no meaning.
     */
    private WeakHashMap<CacheChangeListener, Integer> listeners = new WeakHashMap<>();

    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static ChapterCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheManager.class) {
                if (instance == null) {
                    instance = new ChapterCacheManager();
                }
            }
        }
        return instance;
    }

    public static String getCachePath(String key) {
        return DataCache.chapterDraftDir() + File.separator + key;
    }

    /**
     * Names take the form chapter_<uid>_ followed by 14 digits running from year down to second,
     * so they share the prefix that ChapterFileFilter accepts.
     */
    public static String createFileName() {
        return "chapter" + "_" + LoginUserDataSource.getInstance().getUid() + "_" + dateFormat.format(new Date());
    }

    public boolean deleteChapter(String key) {
        String path = getCachePath(key);
        boolean result = FileUtils.deleteFile(path);
        if (result) {
            notifyListeners();
        }
        return result;
    }

    /**
     * Returns false for null or when writing fails. An empty cover URL first gets a freshly
     * generated file name, so afterwards the caller's Post carries its key.
     */
    public boolean saveChapter(Post chapter) {
        boolean result = false;
        if (chapter != null) {

            if (TextUtils.isEmpty(chapter.getCoverUrl())) {
                chapter.setCoverUrl(createFileName());
            }
            String path = getCachePath(chapter.getCoverUrl());

            // Removes any earlier copy under the same key so that the draft is rewritten from
            // scratch.
            FileUtils.deleteFile(path);

            try {
                FileOutputStream fos = new FileOutputStream(path);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(chapter);
                oos.flush();
                oos.close();
                fos.close();
                // Listeners are called only after the streams are closed, so the count they read
                // includes this file.
                notifyListeners();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when no file exists for the key or when the file cannot be read back.
     */
    public Post loadChapter(String key) {
        Post result = null;
        String path = getCachePath(key);
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                result = (Post) ois.readObject();
                // Restores the key and uses the file's last-modified time as publish time, which
                // is the value the newest-first sort reads.
                result.setCoverUrl(key);
                result.setPublishTime(file.lastModified());
                ois.close();
                fis.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A draft that fails to deserialize is deleted, so it does not show up in later
            // listings or counts.
            FileUtils.deleteFile(path);
            result = null;
        }
        return result;
    }

    public List<Post> loadAllChapters() {
        List<Post> result = new ArrayList<>();
        File[] files = listChapterFiles();
        for (File file : files) {
            Post chapter = loadChapter(file.getName());
            if (chapter != null) {
                result.add(chapter);
            }
        }

        Collections.sort(result, new ChapterRankComparator(this));

        return result;
    }

    /**
     * Counts matching files without reading them, so an unreadable draft still counts until a load
     * removes it.
     */
    public int countChapters() {
        return listChapterFiles().length;
    }

    private File[] listChapterFiles() {
        File[] result = new File[0];

        File file = new File(DataCache.chapterDraftDir());
        if (!file.exists()) {
            return result;
        }

        result = file.listFiles(new ChapterFileFilter(this));
        // listFiles returns null on an I/O error; an empty array keeps callers' loops and length
        // reads working.
        if (result == null) {
            result = new File[0];
        }

        return result;

    }

    public void addListener(CacheChangeListener listener) {
        if (listener != null) {
            listeners.put(listener, 0);
        }
    }

    public void removeListener(CacheChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener that adds or removes listeners inside its callback
        // does not disturb the loop.
        HashSet<CacheChangeListener> hashSet = new HashSet<>(listeners.keySet());
        if (hashSet != null && hashSet.size() > 0) {
            for (CacheChangeListener key : hashSet) {
                // The directory is listed again for every listener.
                key.onSizeChanged(countChapters());
            }
        }
    }

    public interface CacheChangeListener {
        void onSizeChanged(int size);
    }

}
