/*
 * Pushes the current account to a fixed series of managers and then to every registered listener.
 * The account and listener set are snapshotted under the owner's lock, and the callbacks run after
 * the lock is released, so they run without holding it. Each receiver gets its own copy of the
 * account.
 */
package com.obdarex.mentor.core.contact;

import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.core.message.DownloadManager;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.core.message.UploadManager2;
import com.obdarex.mentor.core.socket.SocketClientManager;
import com.obdarex.mentor.util.Logger;

import java.util.HashSet;
import java.util.Set;

class SyncTask implements Runnable {
    final LoginUserDataSource owner;

    SyncTask(LoginUserDataSource src) {
        owner = src;
    }

    @Override
    public void run() {
        UserAccount copy;
        Set<LoginUserDataSource.OnAccountChangedListener> tmpset = null;
        synchronized (owner) {
            if (owner.account != null) {
                copy = owner.account.copy();
                // Copying the keys takes a strong snapshot, so listeners added or collected
                // meanwhile do not change the set being walked.
                tmpset = new HashSet<LoginUserDataSource.OnAccountChangedListener>(owner.listeners.keySet());
            } else {
                copy = null;
            }
        }
        if (copy != null) {
            // Manager calls are not wrapped in try, so an exception from one stops the later
            // managers and all listeners.
            SocketClientManager.getInstance().onAccountChanged(copy.copy());
            ChapterCommentManager.getInstance().onAccountChanged(copy.copy());
            DownloadManager.getInstance().onAccountChanged(copy.copy());
            UploadManager2.getInstance().onAccountChanged(copy.copy());
            UnreadMessageManager.getInstance().onAccountChanged(copy.copy());
            LessonManager.getInstance().onAccountChanged(copy.copy());
            LessonSubscribeManager.getInstance().onAccountChanged(copy.copy());

            if (tmpset != null && tmpset.size() > 0) {
                for (LoginUserDataSource.OnAccountChangedListener l : tmpset) {
                    try {
                        // A listener's exception is logged and the loop moves on to the next one.
                        l.onAccountChanged(copy.copy());
                    } catch (Exception e) {
                        Logger.log("LoginUserDataSource", "" + e);
                    }
                }
            }
        }
    }
}
