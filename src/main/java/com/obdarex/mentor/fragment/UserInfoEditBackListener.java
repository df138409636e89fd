/*
 * Closes the host activity when the user info edit screen's back control is clicked.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 用户信息编辑界面返回事件回调
 */
class UserInfoEditBackListener implements View.OnClickListener {

    final UserInfoEditFragment owner;

    UserInfoEditBackListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Finishing the host activity ends the edit screen along with its fragment.
        owner.hostActivity.finish();
    }
}
