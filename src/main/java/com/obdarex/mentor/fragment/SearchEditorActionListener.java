/*
 * Submits the search when the keyboard's action button is pressed.
 */
package com.obdarex.mentor.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索编辑动作事件监听
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFragment owner;

    SearchEditorActionListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {
        // Accepts action ids from IME_ACTION_NONE (1) to IME_ACTION_PREVIOUS (7), so search, go,
        // send, next and done all submit, while IME_ACTION_UNSPECIFIED (0) is left to the default
        // handling.
        if (id >= EditorInfo.IME_ACTION_NONE && id <= EditorInfo.IME_ACTION_PREVIOUS) {
            owner.submitSearch();
            // Returning true marks the action as handled.
            return true;
        }
        return false;
    }
}
