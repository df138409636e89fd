/*
 * Forwards a right-button click to the builder's right listener with the dialog and
 * BUTTON_NEGATIVE, the same value the middle button sends; it does not dismiss.
 */
package com.obdarex.mentor.view;

import android.content.DialogInterface;
import android.view.View;

class ThreeButtonRightListener implements View.OnClickListener {
    final ThreeButtonDialog.ThreeButtonBuilder builder;

    ThreeButtonRightListener(ThreeButtonDialog.ThreeButtonBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.rightListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
