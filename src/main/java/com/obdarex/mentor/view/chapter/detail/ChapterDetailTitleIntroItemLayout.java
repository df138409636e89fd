/*
 * Adds an intro flag view to the shared title-and-intro row. After each bind it posts an
 * IntroFlagUpdater to the intro text view's message queue, so the flag update runs later on the UI
 * thread rather than inside bindData.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.chapter.ChapterBaseTitleIntroItemLayout;

public class ChapterDetailTitleIntroItemLayout extends ChapterBaseTitleIntroItemLayout {

    View introFlagView;
    public ChapterDetailTitleIntroItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailTitleIntroItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailTitleIntroItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The flag view is looked up once after inflation and must exist before the posted updater
        // runs.
        introFlagView = findViewById(R.id.chapter_titleintro_intro_flag);
    }

    @Override
    public void bindData() {
        super.bindData();
        introText.post(new IntroFlagUpdater(this));
    }
}
