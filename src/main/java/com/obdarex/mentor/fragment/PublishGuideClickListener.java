/*
 * Closes the publish guide dialog when its close control is clicked.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

/**
 * 发布向导关闭事件监听
 */
class PublishGuideClickListener implements View.OnClickListener {

    final PublishGuideDialogFragment owner;

    PublishGuideClickListener(PublishGuideDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismisses even after the fragment's state has been saved, where a plain dismiss would
        // throw.
        owner.dismissAllowingStateLoss();
    }
}
