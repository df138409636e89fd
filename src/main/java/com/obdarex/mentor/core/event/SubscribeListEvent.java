/*
 * Carries the subscription list to LearnPresenter, which takes it only on code 0 and replaces a
 * null list with an empty one.
 */
package com.obdarex.mentor.core.event;

import com.obdarex.mentor.core.http.entity.mentor.Mentor;

import java.util.List;

/**
 * The subscribed mentors, each with its lessons.
 */
public class SubscribeListEvent extends BaseEvent {

    private List<Mentor> subscribes;

    public List<Mentor> getSubscribes() {
        return subscribes;
    }

    public void setSubscribes(List<Mentor> subscribes) {
        this.subscribes = subscribes;
    }
}
