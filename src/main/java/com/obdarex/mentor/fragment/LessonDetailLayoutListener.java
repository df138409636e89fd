/*
 * One-shot global layout callback: on the first layout pass it unregisters itself, because this
 * callback also fires on every later pass, then turns on the detail fragment's refresh indicator
 * and calls stopPresenter.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class LessonDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final LessonDetailFragment	fragment;
	final View					view;
	
	LessonDetailLayoutListener(LessonDetailFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {

		// 移除监听器
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// 显示刷新
		fragment.swipeRefreshLayout.setRefreshing(true);
		fragment.stopPresenter();
		
	}

}
