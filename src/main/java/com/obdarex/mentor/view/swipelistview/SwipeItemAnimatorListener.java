/*
 * Finishes a row's open or close animation. It always resets the list's scrolling state. Only for
 * toggling animations does it flip the row's entry in opened and report onOpened or onClosed.
 */
package com.obdarex.mentor.view.swipelistview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SwipeItemAnimatorListener extends AnimatorListenerAdapter {
    final SwipeListView2 swipeListView;
    final boolean toggleable;
    final int position;
    final boolean visible;

    SwipeItemAnimatorListener(final SwipeListView2 parent, final boolean toggle, final int position, final boolean visible) {
        this.swipeListView = parent;
        this.toggleable = toggle;
        this.position = position;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        this.swipeListView.listView.resetScrolling();
        if (!this.toggleable) {
            return;
        }
        // The position must be a valid index into opened and openedVisible. The new state is the
        // opposite of the stored one, so a row stored as closed becomes open.
        final boolean mOpend = !this.swipeListView.opened.get(this.position);
        this.swipeListView.opened.set(this.position, mOpend);
        if (mOpend) {
            this.swipeListView.listView.onOpened(this.position, this.visible);
            this.swipeListView.openedVisible.set(this.position, this.visible);
        } else {
            // onClosed gets the visible flag saved when the row was opened, not this animation's
            // flag.
            this.swipeListView.listView.onClosed(this.position, this.swipeListView.openedVisible.get(this.position));
        }
    }
}
