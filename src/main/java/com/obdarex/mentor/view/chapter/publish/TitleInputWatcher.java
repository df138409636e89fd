/*
 * Watches the chapter title field of ChapterInfoView. On each length check it refreshes the title
 * counter, tells the view's state listener, and shakes the minimum-length tip for non-empty text
 * under five characters or hides it otherwise. After each edit it removes every space.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.util.MediaUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;

//标题输入监听
class TitleInputWatcher implements JyCustomLimitEditText.TextChangeListener {
    final ChapterInfoView infoView;

    TitleInputWatcher(ChapterInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onBeforeTextChanged(String s) {
    }

    @Override
    public void onLengthChecked(String s, int textLength) {
        // Counter values are halved by integer division: a length of 7 with a limit of 60 shows 3
        // of 30.
        infoView.setProgressText(infoView.titleTips,(textLength / 2), (infoView.titleLimit / 2));
        if (infoView.listener != null) {
            infoView.listener.onStateChanged();
        }
        if (!TextUtils.isEmpty(s) && s.length() < 5) {
            MediaUtils.playShakeAnimation(infoView.titleMinTips);
        } else {
            infoView.titleMinTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAfterTextChanged(String afterStr) {
        String text = infoView.titleEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.indexOf(" ")> -1) {
                int cursorPos = infoView.titleEdit.getSelectionStart();
                // One step back for the removed space, then clamped to the new text: "a b" with
                // the caret at 2 becomes "ab" with the caret at 1.
                cursorPos--;
                String newText = text.replaceAll(" ","");
                infoView.titleEdit.setText(newText);
                int len = infoView.titleEdit.getText().length();
                cursorPos = Math.min(cursorPos,len);
                cursorPos = Math.max(0,cursorPos);
                infoView.titleEdit.setSelection(cursorPos);
            }
        }
    }
}
