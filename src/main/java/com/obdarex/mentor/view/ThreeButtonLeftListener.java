/*
 * Forwards a left-button click to the builder's left listener, passing the builder's dialog and
 * BUTTON_POSITIVE; it does not dismiss the dialog itself.
 */
package com.obdarex.mentor.view;

import android.content.DialogInterface;
import android.view.View;

class ThreeButtonLeftListener implements View.OnClickListener {

    final ThreeButtonDialog.ThreeButtonBuilder builder;

    ThreeButtonLeftListener(ThreeButtonDialog.ThreeButtonBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.leftListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
