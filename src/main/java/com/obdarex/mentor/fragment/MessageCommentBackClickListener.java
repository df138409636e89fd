/*
 * Back button handler for the comment screen that finishes the host activity, first starting the
 * main activity when CommonUtils.isRootActivity returns true for the host.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.util.CommonUtils;

class MessageCommentBackClickListener implements View.OnClickListener {
    final MessageCommentFragment fragment;

    MessageCommentBackClickListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isRootActivity(fragment.hostActivity))
            QJMainNewActivity.start(fragment.hostActivity, false);
        fragment.hostActivity.finish();
    }
}
