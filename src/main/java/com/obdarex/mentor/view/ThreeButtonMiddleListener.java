/*
 * Forwards a middle-button click to the builder's middle listener with the dialog and
 * BUTTON_NEGATIVE, the same which value the right button reports; it does not dismiss.
 */
package com.obdarex.mentor.view;

import android.content.DialogInterface;
import android.view.View;

class ThreeButtonMiddleListener implements View.OnClickListener {

    final ThreeButtonDialog.ThreeButtonBuilder builder;

    ThreeButtonMiddleListener(ThreeButtonDialog.ThreeButtonBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.middleListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
