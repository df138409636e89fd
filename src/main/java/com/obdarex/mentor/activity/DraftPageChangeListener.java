/*
 * Tracks which draft page is showing in ChapterDraftActivity's swipe list and tells the activity
 * when it changes.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.view.swipelistview.SwipeListViewListener;

class DraftPageChangeListener extends SwipeListViewListener {

    final ChapterDraftActivity activity;
    DraftPageChangeListener(ChapterDraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        super.onPageScrolled(position, positionOffset);
        // onPageScrolled fires repeatedly during one swipe. The comparison makes onSizeChanged run
        // only when the position actually changes.
        if (activity.selectedPosition != position) {
            activity.selectedPosition = position;
            activity.onSizeChanged(activity.selectedPosition);
        }
    }
}
