/*
 * Confirm-button handler for the lesson delete dialog: it cancels the dialog first, then asks the
 * LessonManager singleton to delete the lesson whose id the owning option listener's fragment
 * holds.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;

import com.obdarex.mentor.core.message.LessonManager;

class LessonDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final LessonHomeOptionListener owner;
	
	LessonDeleteConfirmListener(LessonHomeOptionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface d, int w) {
		d.cancel();
		// 删除当前课程
		LessonManager.getInstance().deleteLesson(owner.fragment.lessonId);
	}

}
