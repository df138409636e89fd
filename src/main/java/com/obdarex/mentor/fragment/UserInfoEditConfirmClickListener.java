/*
 * Passes clicks on the confirm control of the user info edit screen to the fragment's onConfirm.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 用户信息碎片确认事件回调
 */
class UserInfoEditConfirmClickListener extends DebouncingOnClickListener {

    /**
     * The binding is stored but not read here.
     */
    final UserInfoEditFragment_ViewBinding binding;
    final UserInfoEditFragment owner;

    UserInfoEditConfirmClickListener(UserInfoEditFragment_ViewBinding binding, UserInfoEditFragment owner) {
        this.binding = binding;
        this.owner = owner;
    }

    /**
     * DebouncingOnClickListener calls doClick only for clicks not too close to a previous one, so
     * a quick double tap confirms once.
     */
    @Override
    public void doClick(View view) {
        owner.onConfirm();
    }
}
