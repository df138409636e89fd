/*
 * Runs when one row's dismiss animation ends. It counts down the list's shared number of running
 * dismiss animations, and only when the last one ends does it act. It then sorts the pending
 * dismisses and reports all their positions to the listView's onDismiss in one batch. After that
 * it restores each row's alpha, translation and height, and empties the pending list.
 */
package com.obdarex.mentor.view.swipelistview;

import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.Collections;

class DismissAnimationListener extends AnimatorListenerAdapter {
    final SwipeListView2 swipeListView;
    final int targetHeight;

    DismissAnimationListener(final SwipeListView2 parent, final int targetHeight) {
        this.swipeListView = parent;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // The counter lives on SwipeListView2 and each listener decrements it, so the batch is
        // reported once, after every dismiss animation has ended.
        --this.swipeListView.dismissAnimationCount;
        if (this.swipeListView.dismissAnimationCount == 0) {
            // No active animations, process all pending dismisses.
            Collections.sort(this.swipeListView.pendingDismisses);

            int[] dismissPositions = new int[this.swipeListView.pendingDismisses.size()];
            // The loop runs from the end but fills every slot, so the array keeps the sorted order
            // given by PendingDismiss's comparison.
            for (int i = this.swipeListView.pendingDismisses.size() - 1; i >= 0; i--) {
                dismissPositions[i] = this.swipeListView.pendingDismisses.get(i).position;
            }

            // Report the dismissed positions
            this.swipeListView.listView.onDismiss(dismissPositions);

            ViewGroup.LayoutParams lp;
            for (SwipeListView2.PendingDismiss pendingDismiss : this.swipeListView.pendingDismisses) {
                // Reset view presentation
                ViewHelper.setAlpha(pendingDismiss.view, 1f);
                ViewHelper.setTranslationX(pendingDismiss.view, 0);
                lp = pendingDismiss.view.getLayoutParams();
                // This undoes the height the collapse animation left on the row and applies the
                // height passed to the constructor.
                lp.height = this.targetHeight;
                pendingDismiss.view.setLayoutParams(lp);
            }

            // Clearing here stops the next batch from reporting these positions a second time.
            this.swipeListView.pendingDismisses.clear();
        }
    }
}
