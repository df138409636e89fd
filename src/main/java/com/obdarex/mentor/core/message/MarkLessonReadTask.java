package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.event.SubscribeListEvent;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;

/**
 * Clears the unread count of one subscribed lesson once the user has opened it, stores the list
 * and posts it again.
 */
class MarkLessonReadTask implements Runnable {
    final LessonSubscribeManager manager;
    final long lessonId;

    MarkLessonReadTask(LessonSubscribeManager manager, long lessonId) {
        this.manager = manager;
        this.lessonId = lessonId;
    }

    @Override
    public void run() {
        if (manager.subscribedLessons == null) {
            return;
        }
        for (Mentor lesson : manager.subscribedLessons) {
            if (lesson.getMentorId() == lessonId) {
                lesson.setUnreadNum(0);
            }
        }
        manager.getMessageDatabase().getSubscribeStore().saveAll(manager.subscribedLessons);
        SubscribeListEvent event = new SubscribeListEvent();
        event.setSubscribes(manager.subscribedLessons);
        manager.postEvent(event);
    }
}
