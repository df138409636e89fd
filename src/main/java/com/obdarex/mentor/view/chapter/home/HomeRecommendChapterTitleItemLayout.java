/*
 * A home-list title row that only forwards its three view constructors to ChapterBaseItemLayout,
 * adding no behavior.
 */
package com.obdarex.mentor.view.chapter.home;

import android.content.Context;
import android.util.AttributeSet;

import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;

public class HomeRecommendChapterTitleItemLayout extends ChapterBaseItemLayout {

    public HomeRecommendChapterTitleItemLayout(Context context) {
        super(context);
    }

    public HomeRecommendChapterTitleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecommendChapterTitleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
