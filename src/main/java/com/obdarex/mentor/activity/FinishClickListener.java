/*
 * Finishes ChapterDraftActivity when the view it is attached to is clicked, closing the draft
 * screen.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ChapterDraftActivity activity;
    FinishClickListener(ChapterDraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
