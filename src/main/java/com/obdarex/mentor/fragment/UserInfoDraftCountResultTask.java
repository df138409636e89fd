/*
 * Runs on the UI thread, posted by UserInfoDraftCountTask, and shows the draft count as the
 * right-hand text of the draft row.
 */
package com.obdarex.mentor.fragment;

/**
 * 用户信息界面草稿计数结果回调
 */
class UserInfoDraftCountResultTask implements Runnable {

    final UserInfoDraftCountTask task;
    final int draftCount;

    UserInfoDraftCountResultTask(UserInfoDraftCountTask task, int draftCount) {
        this.task = task;
        this.draftCount = draftCount;
    }

    @Override
    public void run() {
        // A count of 0 shows as "0".
        task.owner.draftLayout.setRightText(String.valueOf(draftCount));
    }
}
