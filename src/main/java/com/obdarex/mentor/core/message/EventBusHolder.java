package com.obdarex.mentor.core.message;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus. Screens, presenters and managers register on it and post their results
 * through it.
 */
public class EventBusHolder {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        getBus().post(event);
    }
}
