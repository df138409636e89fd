/*
 * Redraws the user info fragment's header view whenever it is run.
 */
package com.obdarex.mentor.fragment;

class UserInfoRefreshTask implements Runnable {

    final UserInfoFragment owner;

    UserInfoRefreshTask(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateHeadView();
    }
}
