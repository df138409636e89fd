/*
 * Closes the host activity when the settings screen's back control is clicked.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 设置界面返回事件监听
 */
class SettingBackClickListener implements View.OnClickListener {

    final SettingFragment owner;

    SettingBackClickListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Finishing the host activity ends the settings screen along with its fragment.
        owner.hostActivity.finish();
    }
}
