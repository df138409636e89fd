/*
 * Closes a user info dialog without doing anything else.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

/**
 * 用户信息界面取消事件监听
 */
class UserInfoDialogCancelListener implements DialogInterface.OnClickListener{

    final UserInfoFragment owner;

    UserInfoDialogCancelListener(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner is not used here.
        dialog.cancel();
    }
}
