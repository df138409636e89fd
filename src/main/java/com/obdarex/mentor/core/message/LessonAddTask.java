/*
 * Runs on LessonManager's executor to insert one lesson into the local database and then post the
 * refreshed list of the logged-in user's lessons.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

class LessonAddTask implements Runnable {
    final LessonManager lessonManager;
    final LessonEntity lesson;

    LessonAddTask(LessonManager lessonManager, LessonEntity lesson) {
        this.lessonManager = lessonManager;
        this.lesson = lesson;
    }

    @Override
    public void run() {
        lessonManager.getMessageDatabase().getLessonDao().addLesson(this.lesson);
        lessonManager.postLessonListEvent();
    }
}
