/*
 * Size-change listener that logs each keyboard toggle and passes the visibility flag to the
 * chapter detail comment view; the two size arguments are ignored.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.JyKeyBoardRootRelativeLayout;

class ChapterDetailKeyboardListener implements JyKeyBoardRootRelativeLayout.SizeChangeListener {
    final ChapterDetailActivity activity;

    ChapterDetailKeyboardListener(ChapterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardToggled(boolean bVisible, int i, int i1) {
        android.util.Log.e("keyboard", "bVisible->" + bVisible);
        activity.commentView.setKeyboardVisible(bVisible);
    }
}
