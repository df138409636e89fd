/*
 * Save button handler for the mentor home editor that passes the edited profile to the editor's
 * save once all checks pass.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

class MentorHomeManageSaveClickListener implements View.OnClickListener {
    final MentorHomeManageFragment fragment;

    MentorHomeManageSaveClickListener(MentorHomeManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The && operator short-circuits, so validateInput runs only when updateSaveState returns
        // true; if either returns false this click does nothing here.
        if(fragment.updateSaveState() && fragment.validateInput()) {
            // With no network, a tip is shown instead of saving.
            if (!CommonUtils.isNetworkConnectedNow()) {
                fragment.showTip(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
            } else {
                fragment.mentorHomeEditor.save(fragment.mentorHomeEditor.getMyHome());
            }
        }
    }
}
