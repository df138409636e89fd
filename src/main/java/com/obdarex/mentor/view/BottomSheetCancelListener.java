/*
 * Handles taps on a bottom action sheet's full-screen root, and dismisses the builder's dialog
 * only when the builder allows canceling on an outside touch.
 */
package com.obdarex.mentor.view;

import android.view.View;

class BottomSheetCancelListener implements View.OnClickListener {

    final BottomActionSheetDialog.BottomActionSheetBuilder builder;

    BottomSheetCancelListener(BottomActionSheetDialog.BottomActionSheetBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.canceledOnTouchOutside) {// 触摸可以取消
            builder.dialog.dismiss();
        }
    }
}
