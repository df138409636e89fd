/*
 * Dismisses the bottom action sheet's dialog on click; it is attached to the cancel row and does
 * not check the outside-touch setting.
 */
package com.obdarex.mentor.view;

import android.view.View;

class BottomSheetDismissListener implements View.OnClickListener{
    final BottomActionSheetDialog.BottomActionSheetBuilder builder;

    BottomSheetDismissListener(BottomActionSheetDialog.BottomActionSheetBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.dialog.dismiss();
    }
}
