/*
 * Runnable queued on each socket connection that asks the server for the logged-in user's lesson
 * list; the reply then refreshes the local copy.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.contact.LoginUserDataSource;

class LessonRefreshTask implements Runnable {
    final LessonManager lessonManager;
    LessonRefreshTask(LessonManager lessonManager) {
        this.lessonManager = lessonManager;
    }

    @Override
    public void run() {
        lessonManager.requestLessonList(LoginUserDataSource.getInstance().getUid());
    }
}
