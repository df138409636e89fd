/*
 * Dismisses the middle action sheet's dialog when its root is tapped, first checking that the
 * dialog exists and is showing; it ignores canceledOnTouchOutside.
 */
package com.obdarex.mentor.view;

import android.view.View;

class MiddleSheetCancelListener implements View.OnClickListener {

    final MiddleActionSheetDialog.MiddleActionSheetBuilder builder;

    MiddleSheetCancelListener(MiddleActionSheetDialog.MiddleActionSheetBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (null != builder.dialog && builder.dialog.isShowing()) {
            builder.dialog.dismiss();
        }
    }
}
