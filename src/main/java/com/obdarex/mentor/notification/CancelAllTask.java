/*
 * Runnable that cancels all of the owner's posted notifications, doing nothing while the owner's
 * manager is still null.
 */
package com.obdarex.mentor.notification;

class CancelAllTask implements Runnable {

    final MessageNotifier owner;

    CancelAllTask(MessageNotifier owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.manager != null) {
            owner.manager.cancelAll();
        }
    }
}
