/*
 * Carries one mentor's lesson list with the inherited result code. TeachPresenter takes the items
 * only on code 0 and swaps a null list for an empty one.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

import java.util.List;

/**
 * The lesson list of one mentor, whose id is the event id.
 */
public class ItemsEvent extends BaseEvent {

    private long id;
    private List<LessonEntity> items;

    public void setId(long id) {
        this.id = id;
    }

    public List<LessonEntity> getItems() {
        return items;
    }

    public void setItems(List<LessonEntity> items) {
        this.items = items;
    }
}
