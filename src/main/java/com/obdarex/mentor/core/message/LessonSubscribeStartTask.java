/*
 * Runs requestSubscribeLessons on the manager's executor after the socket connects.
 */
package com.obdarex.mentor.core.message;

class LessonSubscribeStartTask implements Runnable {

    final LessonSubscribeManager manager;

    LessonSubscribeStartTask(LessonSubscribeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requestSubscribeLessons();
    }
}
