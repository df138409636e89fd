/*
 * Runs on LessonManager's executor to load a mentor's lessons: for the logged-in user it posts the
 * list already stored locally, and for any other user it asks the server.
 */
package com.obdarex.mentor.core.message;

import android.text.TextUtils;

import com.obdarex.mentor.core.contact.LoginUserDataSource;

class LessonFetchTask implements Runnable {
    final LessonManager lessonManager;
    final String mentorId;

    LessonFetchTask(LessonManager lessonManager, String userId) {
        this.lessonManager = lessonManager;
        this.mentorId = userId;
    }

    @Override
    public void run() {
        if (TextUtils.equals(LoginUserDataSource.getInstance().getUid(), mentorId)) {
            lessonManager.postLessonListEvent();
        } else {
            lessonManager.requestLessonList(mentorId);
        }
    }
}
