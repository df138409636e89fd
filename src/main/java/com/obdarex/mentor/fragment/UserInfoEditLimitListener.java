/*
 * Refreshes the confirm button state of the user info edit screen each time the limited text field
 * reports a length check.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.JyCustomLimitEditText;

/**
 * 用户信息编辑文本更改监听
 */
class UserInfoEditLimitListener implements JyCustomLimitEditText.TextChangeListener {

    final UserInfoEditFragment owner;

    UserInfoEditLimitListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBeforeTextChanged(String text) {

    }

    @Override
    public void onLengthChecked(String text, int arrivedMaxLength) {
        // The text and arrivedMaxLength are ignored; the fragment works out the state itself.
        owner.refreshConfirmState();
    }

    @Override
    public void onAfterTextChanged(String text) {

    }
}
