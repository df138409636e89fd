package com.obdarex.mentor.view.chapter.detail;

import android.text.Layout;
import android.view.View;

/**
 * Runs once the intro text has been laid out: the intro flag shows only when the intro is cut
 * short (its last line is ellipsized).
 */
class IntroFlagUpdater implements Runnable {
    final ChapterDetailTitleIntroItemLayout layout;

    IntroFlagUpdater(ChapterDetailTitleIntroItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        Layout textLayout = layout.introText.getLayout();
        boolean ellipsized = textLayout != null && textLayout.getLineCount() > 0
                && textLayout.getEllipsisCount(textLayout.getLineCount() - 1) > 0;
        layout.introFlagView.setVisibility(ellipsized ? View.VISIBLE : View.GONE);
    }
}
