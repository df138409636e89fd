/*
 * Starts the camera avatar selector on the user info edit fragment when its camera control is
 * clicked.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 用户信息碎片头像编辑相机事件回调
 */
class UserInfoEditAvatarCameraClickListener extends DebouncingOnClickListener {

    /**
     * The binding is kept but not read in doClick.
     */
    final UserInfoEditFragment_ViewBinding binding;
    final UserInfoEditFragment owner;

    UserInfoEditAvatarCameraClickListener(UserInfoEditFragment_ViewBinding binding, UserInfoEditFragment owner) {
        this.binding = binding;
        this.owner = owner;
    }

    /**
     * DebouncingOnClickListener calls doClick only for clicks that do not follow another click too
     * closely, so rapid taps open the camera once.
     */
    @Override
    public void doClick(View view) {
        owner.onAvatarSelectorCamera();
    }
}
