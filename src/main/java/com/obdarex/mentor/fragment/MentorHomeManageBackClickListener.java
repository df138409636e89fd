/*
 * Back button handler for the mentor home editing screen; each click is passed to the fragment's
 * onBackPressedHandle.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

class MentorHomeManageBackClickListener implements View.OnClickListener {
    final MentorHomeManageFragment fragment;

    MentorHomeManageBackClickListener(MentorHomeManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressedHandle();
    }
}
