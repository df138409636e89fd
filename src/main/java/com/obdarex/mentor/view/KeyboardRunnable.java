/*
 * Calls the layout's keyboard listener, choosing show or hide by keyBoardShown at the moment it
 * runs; keyBoardListener must be non-null.
 */
package com.obdarex.mentor.view;

class KeyboardRunnable implements Runnable {

    final JyKeyBoardRootRelativeLayout layout;

    KeyboardRunnable(JyKeyBoardRootRelativeLayout layout){
        this.layout = layout;
    }

    @Override
    public void run() {
        if(layout.keyBoardShown) {
            layout.keyBoardListener.onKeyboardShow();
        } else {
            layout.keyBoardListener.onKeyboardHide();
        }
    }
}
