/*
 * Keyboard callbacks for the chapter detail screen. When the keyboard shows, the list scrolls to
 * the selected item or else to the last one. When it hides, the selection is cleared and the
 * comment view is hidden.
 */
package com.obdarex.mentor.activity;

import android.view.MotionEvent;
import android.view.View;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.view.JyKeyBoardRootRelativeLayout;

class ChapterDetailKeyboardCallback implements JyKeyBoardRootRelativeLayout.KeyBoardListener {

    final ChapterDetailActivity activity;

    ChapterDetailKeyboardCallback(ChapterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShow() {
        // A selectedPosition of -1 means nothing is chosen; any index of 0 or more is scrolled
        // into view.
        if(activity.selectedPosition>-1){
            activity.recyclerView.getLayoutManager().scrollToPosition(activity.selectedPosition);
        }else{
            // With no selection, jump to the last item; for example, 10 items scroll to index 9.
            activity.recyclerView.getLayoutManager().scrollToPosition(activity.recyclerView.getLayoutManager().getItemCount()-1);
        }
    }

    @Override
    public void onKeyboardHide() {
        android.util.Log.e("keyboard", "hideKeyBoard");
        // Clear the selection so the next keyboard show falls back to the last item.
        activity.selectedPosition=-1;
        activity.commentView.hideKeyboard();
        activity.commentView.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardReset() {
        android.util.Log.e("keyboard", "onKeyBoardHide");
        activity.commentView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent ev) {
        int[] commentScreenLocation = new int[2];
        activity.commentView.getLocationInWindow(commentScreenLocation);
        // Touches at or above the comment view's top edge are intercepted, after subtracting the
        // status bar height; for example, a top of 800 and a bar of 60 give 740, so y 700 is
        // intercepted and y 760 is not.
        if (commentScreenLocation[1] - MentorApplication.getInstance().getStatusBarHeight() >= ev.getY()) {
            return true;
        }
        return false;
    }
}
