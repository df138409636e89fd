/*
 * Opens the soft keyboard for the search fragment's search field whenever it is run.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.util.CommonUtils;

/**
 * 搜索框软键盘任务
 */
class SearchSoftInputTask implements Runnable{

    final SearchFragment owner;

    SearchSoftInputTask(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CommonUtils.showSoftInput(owner.searchEdit);
    }
}
