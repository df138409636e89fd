/*
 * Load-more callback for the chapter list: when the layout asks for more items, it calls the
 * fragment's reloadChapters and keeps no state of its own.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

/**
 * 加载更多监听器
 */
class LessonChapterListLoadMoreListener implements SwipeRefreshLoadLayout.OnLoadMoreListener {
	
	final LessonChapterListFragment	fragment;
	
	LessonChapterListLoadMoreListener(LessonChapterListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.reloadChapters();
	}

}
