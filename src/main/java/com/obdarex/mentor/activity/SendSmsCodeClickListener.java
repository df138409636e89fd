/*
 * Click handler that asks for confirmation before requesting a verification code; it shows a
 * two-button dialog, and only the right button leads to the request.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.TwoButtonDialog;

class SendSmsCodeClickListener implements View.OnClickListener{

    final SendSmsActivity activity;

    SendSmsCodeClickListener(SendSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The message joins two string resources; the right button's SendSmsDialogOkListener
        // receives this listener and reaches the activity through it, and no left button is set
        // here.
        new TwoButtonDialog.TwoButtonBuilder(activity)
                .setRightButton(CommonUtils.getAppString(R.string.sendsms_verificationcode_dialog_ok),
                        new SendSmsDialogOkListener(this)).setMessage(CommonUtils.getAppString(R.string.sendsms_verificationcode_dialog_msg1) +
                CommonUtils.getAppString(R.string.sendsms_verificationcode_dialog_msg2))
                .setTitle(CommonUtils.getAppString(R.string.sendsms_verificationcode_dialog_title)).create().show();
    }
}
