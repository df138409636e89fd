/*
 * Runs on LessonManager's executor to delete one lesson by id from the local database and then
 * post the updated local lesson list.
 */
package com.obdarex.mentor.core.message;

class LessonDeleteTask implements Runnable {
    final LessonManager lessonManager;
    final long lessonId;

    LessonDeleteTask(LessonManager lessonManager, long lessonId) {
        this.lessonManager = lessonManager;
        this.lessonId = lessonId;
    }

    @Override
    public void run() {
        lessonManager.getMessageDatabase().getLessonDao().removeLesson(this.lessonId);
        lessonManager.postLessonListEvent();
    }
}
