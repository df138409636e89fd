/*
 * Counts stored draft chapters and posts the number to the UI thread, where
 * UserInfoDraftCountResultTask shows it in the draft row.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.chapter.ChapterCacheManager;

/**
 * 用户信息界面草稿箱计数任务
 */
class UserInfoDraftCountTask implements Runnable {

    final UserInfoFragment owner;

    UserInfoDraftCountTask(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Counting happens on the thread that runs this task, before any check on the activity.
        int draftCount = ChapterCacheManager.getInstance().countChapters();
        // Skips the update when the host activity is gone or finishing, so the views of a closing
        // screen are not touched.
        if (owner.hostActivity != null && !owner.hostActivity.isFinishing()) {
            owner.hostActivity.runOnUiThread(new UserInfoDraftCountResultTask(this, draftCount));
        }
    }
}
