/*
 * Pull-to-refresh callback for the chapter list that passes each refresh gesture to the fragment's
 * stopPresenter, keeping only the fragment it was built with.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

/**
 * 刷新监听器
 */
class LessonChapterListRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
	
	final LessonChapterListFragment	fragment;
	
	LessonChapterListRefreshListener(LessonChapterListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.stopPresenter();
	}

}
