/*
 * Dialog button handler that only cancels the dialog it is attached to.
 */
package com.obdarex.mentor.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
