/*
 * Pull-to-refresh callback for the lesson detail screen; each refresh gesture goes straight to the
 * fragment's stopPresenter.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

class LessonDetailRefreshListener implements SwipeRefreshLoadLayout.OnRefreshListener {
	
	final LessonDetailFragment	fragment;
	
	LessonDetailRefreshListener(LessonDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.stopPresenter();
	}

}
