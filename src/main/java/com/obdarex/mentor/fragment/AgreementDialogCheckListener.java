/*
 * Enables the confirm button while the agreement box is checked and disables it when unchecked,
 * colouring its text c_6 or c_3 to match.
 */
package com.obdarex.mentor.fragment;

import android.widget.CompoundButton;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

class AgreementDialogCheckListener implements CompoundButton.OnCheckedChangeListener {
  final AgreementDialogFragment fragment;

  AgreementDialogCheckListener(final AgreementDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // The colour and the enabled state always change together, so the button never looks active
    // while disabled.
    if (checked == true) {
      fragment.confirmButton.setTextColor(CommonUtils.getAppColor(R.color.c_6));
      fragment.confirmButton.setEnabled(true);
    } else {
      fragment.confirmButton.setTextColor(CommonUtils.getAppColor(R.color.c_3));
      fragment.confirmButton.setEnabled(false);
    }
  }
}
