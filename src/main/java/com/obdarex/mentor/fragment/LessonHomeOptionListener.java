/*
 * Handles the lesson home action sheet: item 0 opens the lesson editor with the fragment's price
 * info, item 1 starts deletion, and any other position does nothing. Deletion is refused with a
 * toast while the detail fragment's lesson reports one or more chapters. Otherwise a confirm
 * dialog is shown, and its buttons receive this listener so they can reach the fragment.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.LessonCreateActivity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog.BottomActionSheetBuilder.BottomActionSheetItemListener;
import com.obdarex.mentor.view.TwoButtonDialog;

class LessonHomeOptionListener implements BottomActionSheetItemListener {
	
	final LessonHomeFragment	fragment;
	
	LessonHomeOptionListener(LessonHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int position) {

		if (position == 0) {// 修改

			LessonCreateActivity.startForEdit(fragment.hostActivity, fragment.priceInfo);

		} else if (position == 1) {// 删除

			LessonEntity lesson = fragment.detailFragment.getLessonExtra();
			// A null lesson is not blocked here, so it falls through to the confirm dialog just
			// like a lesson with zero chapters.
			if (null != lesson && lesson.getChapterNum() > 0) {
				// 存在章节,无法删除
				ToastUtils.showToast(CommonUtils.getAppString(R.string.lesson_delete_noempty_tips));
			} else {

				TwoButtonDialog dialog = new TwoButtonDialog.TwoButtonBuilder(fragment.hostActivity)
						.setLeftButton(CommonUtils.getAppString(R.string.cancel),
								new DialogCancelListener(LessonHomeOptionListener.this))
						.setRightButton(CommonUtils.getAppString(R.string.confirm),
								new LessonDeleteConfirmListener(LessonHomeOptionListener.this))
						.setMessage(CommonUtils.getAppString(R.string.lesson_delete_tips)).create();
				dialog.show();

			}
		}

	}

}
