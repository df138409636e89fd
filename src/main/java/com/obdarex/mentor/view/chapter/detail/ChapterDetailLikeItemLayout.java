/*
 * A chapter-detail variant of the shared like row that only forwards its three view constructors
 * to the base class, with no state or behavior of its own.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.obdarex.mentor.view.chapter.ChapterBaseLikeItemLayout;

public class ChapterDetailLikeItemLayout extends ChapterBaseLikeItemLayout {

    public ChapterDetailLikeItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailLikeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailLikeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
