/*
 * Watches the chapter description field of ChapterInfoView: each length check updates the
 * description counter, notifies the view's state listener and shows or hides the minimum-length
 * tip, and each completed edit strips spaces from the text.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.util.MediaUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;

//内容输入监听
class ContentInputWatcher implements JyCustomLimitEditText.TextChangeListener {
    final ChapterInfoView infoView;

    ContentInputWatcher(ChapterInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onBeforeTextChanged(String s) {
    }

    @Override
    public void onLengthChecked(String s, int textLength) {
        // Both counts are halved with integer division, so a length of 9 against a limit of 40
        // shows 4 and 20.
        infoView.setProgressText(infoView.descTips,(textLength / 2), (infoView.descLimit / 2));
        if (infoView.listener != null) {
            infoView.listener.onStateChanged();
        }
        // This check uses the raw string length, not the halved count shown in the counter.
        if (!TextUtils.isEmpty(s) && s.length() < 5) {
            MediaUtils.playShakeAnimation(infoView.descMinTips);
        } else {
            infoView.descMinTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAfterTextChanged(String afterStr) {
        String text = infoView.descEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.indexOf(" ")> -1) {
                int cursorPos = infoView.descEdit.getSelectionStart();
                // The caret moves back one place for the removed space: "ab c" with the caret at 4
                // becomes "abc" with the caret at 3, then clamped to between 0 and the new length.
                cursorPos--;
                String newText = text.replaceAll(" ","");
                infoView.descEdit.setText(newText);
                int len = infoView.descEdit.getText().length();
                cursorPos = Math.min(cursorPos,len);
                cursorPos = Math.max(0,cursorPos);
                infoView.descEdit.setSelection(cursorPos);
            }
        }
    }
}
