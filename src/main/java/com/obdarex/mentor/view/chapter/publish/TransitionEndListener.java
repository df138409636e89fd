/*
 * Runs RichTextEditor.mergeNeighborTexts after an image removal animation finishes.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

class TransitionEndListener implements LayoutTransition.TransitionListener {
    final RichTextEditor editor;

    TransitionEndListener(RichTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view,
                                int transitionType) {
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                              int transitionType) {
        // Waits until no transition is still running and reacts only to the change-disappearing
        // pass, in which siblings shift after a removal, so the merge sees the settled child
        // order.
        if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
            editor.mergeNeighborTexts();
        }
    }
}
