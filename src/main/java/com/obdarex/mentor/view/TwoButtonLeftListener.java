/*
 * Forwards a left-button click to the builder's left listener with the builder's dialog and
 * BUTTON_POSITIVE, and does not dismiss the dialog.
 */
package com.obdarex.mentor.view;

import android.content.DialogInterface;
import android.view.View;

class TwoButtonLeftListener implements View.OnClickListener {
    final TwoButtonDialog.TwoButtonBuilder builder;

    TwoButtonLeftListener(TwoButtonDialog.TwoButtonBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.leftListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
