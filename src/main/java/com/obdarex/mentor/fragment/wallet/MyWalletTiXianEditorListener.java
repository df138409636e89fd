/*
 * Handles the keyboard action on the withdraw amount field: it hides the soft keyboard, then
 * submits only when the fragment's next button is enabled.
 */
package com.obdarex.mentor.fragment.wallet;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class MyWalletTiXianEditorListener implements TextView.OnEditorActionListener {

    final MyWalletTiXianFragment fragment;

    MyWalletTiXianEditorListener(MyWalletTiXianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        InputMethodManager imm = (InputMethodManager) fragment.hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(fragment.amountEdit.getWindowToken(), 0);

        // Submission follows the button's enabled state, so pressing the action key while the
        // button is disabled only hides the keyboard.
        if (fragment.nextButton.isEnabled()) {
            fragment.submitWithdraw();
        }

        // Returning true marks every action as handled, even when nothing was submitted.
        return true;

    }
}
