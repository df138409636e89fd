/*
 * Cancel button of the chapter delete confirmation built by the head menu listener; it only closes
 * the dialog, so nothing is deleted.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.DialogInterface;

class ChapterHeadDeleteCancelListener implements DialogInterface.OnClickListener {
    final ChapterHeadMenuListener headListener;

    ChapterHeadDeleteCancelListener(ChapterHeadMenuListener headListener) {
        this.headListener = headListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
