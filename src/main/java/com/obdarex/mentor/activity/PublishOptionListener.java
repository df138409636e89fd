/*
 * Handles the choice from the publish screen's bottom action sheet. Index 0 saves the draft, and
 * index 1 clears the editor and closes the screen without saving. Any other index does nothing.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.BottomActionSheetDialog;

class PublishOptionListener implements BottomActionSheetDialog.BottomActionSheetBuilder.BottomActionSheetItemListener {
    final ChapterPublishActivity activity;
    PublishOptionListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            activity.saveDraft();
        } else if (position == 1) {
            activity.richTextEditor.clearAll();
            activity.finish();
        }
    }
}
