/*
 * Wraps one LessonEntity beside the inherited code and message. Subscribers read it through
 * getDetail after checking isSuccess.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

/**
 * Answer to a lesson update: the lesson as it was sent.
 */
public class DetailEvent extends BaseEvent {

    private LessonEntity detail;

    public LessonEntity getDetail() {
        return detail;
    }

    public void setDetail(LessonEntity detail) {
        this.detail = detail;
    }
}
