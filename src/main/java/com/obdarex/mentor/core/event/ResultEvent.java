/*
 * Wraps the added LessonEntity beside the inherited code and message. Subscribers read it with
 * getResult once isSuccess holds.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

/**
 * Answer to a lesson add: the lesson that was sent, with the id the server gave it.
 */
public class ResultEvent extends BaseEvent {

    private LessonEntity result;

    public LessonEntity getResult() {
        return result;
    }

    public void setResult(LessonEntity result) {
        this.result = result;
    }
}
