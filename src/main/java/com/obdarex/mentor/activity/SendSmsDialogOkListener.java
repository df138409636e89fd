/*
 * Dialog confirm listener that cancels the dialog, then calls requestSmsCode(true) on the activity
 * held by the owning click listener.
 */
package com.obdarex.mentor.activity;

import android.content.DialogInterface;

class SendSmsDialogOkListener implements DialogInterface.OnClickListener{

    final SendSmsCodeClickListener owner;

    SendSmsDialogOkListener(SendSmsCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.cancel();
        owner.activity.requestSmsCode(true);
    }
}
