/*
 * Forwards a right-button click to the builder's right listener with the builder's dialog and
 * BUTTON_NEGATIVE, and does not dismiss the dialog.
 */
package com.obdarex.mentor.view;

import android.content.DialogInterface;
import android.view.View;

class TwoButtonRightListener implements View.OnClickListener {

    final TwoButtonDialog.TwoButtonBuilder builder;

    TwoButtonRightListener(TwoButtonDialog.TwoButtonBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.rightListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
