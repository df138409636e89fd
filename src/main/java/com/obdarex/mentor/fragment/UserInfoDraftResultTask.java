/*
 * Shows a given draft count as the right-hand text of the user info fragment's draft row, taking
 * the fragment directly.
 */
package com.obdarex.mentor.fragment;

class UserInfoDraftResultTask implements Runnable {

    final UserInfoFragment owner;
    final int draftCount;

    UserInfoDraftResultTask(UserInfoFragment owner, int draftCount) {
        this.owner = owner;
        this.draftCount = draftCount;
    }

    @Override
    public void run() {
        // Must run on the UI thread because it changes a view.
        owner.draftLayout.setRightText(String.valueOf(draftCount));
    }
}
