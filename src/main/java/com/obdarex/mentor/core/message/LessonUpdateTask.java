/*
 * Runs on LessonManager's executor to write an edited lesson to the local database and then post
 * the refreshed local lesson list.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

class LessonUpdateTask implements Runnable {
    final LessonManager lessonManager;
    final LessonEntity lesson;

    LessonUpdateTask(LessonManager lessonManager, LessonEntity lesson) {
        this.lessonManager = lessonManager;
        this.lesson = lesson;
    }

    @Override
    public void run() {
        lessonManager.getMessageDatabase().getLessonDao().updateLesson(this.lesson);
        lessonManager.postLessonListEvent();
    }
}
