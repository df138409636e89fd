/*
 * A touch in the rich text editor sets isLoading and shows the selector view, which lets
 * KeyboardLayoutListener hide it again after the keyboard opens and closes.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import com.obdarex.mentor.view.chapter.publish.RichTextEditor;

class KeyboardShowListener implements RichTextEditor.TouchListener {
    final ChapterPublishActivity activity;

    KeyboardShowListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch() {
        activity.isLoading = true;
        activity.selectorView.setVisibility(View.VISIBLE);
    }

}
