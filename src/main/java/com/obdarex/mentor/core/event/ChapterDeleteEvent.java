/*
 * Carries the result of a chapter delete. ChapterCommentManager fills it from the request's
 * lessonId and chapterId params and the result code, then posts it.
 */
package com.obdarex.mentor.core.event;

/**
 * Answer to a chapter delete. A non-zero delete type lets a list drop the chapter locally;
 * type 0 asks it to load again.
 */
public class ChapterDeleteEvent extends BaseEvent {

    private long lessonId;
    private long chapterId;
    /**
     * ChapterCommentManager sets 1 when the code is 0 and 0 otherwise, so a failed delete asks the
     * list to reload.
     */
    private int deleteType;

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }
}
