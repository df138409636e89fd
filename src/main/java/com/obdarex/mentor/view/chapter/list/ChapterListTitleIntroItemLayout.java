/*
 * Sets a chapter title/intro row's left and top padding by chapter type, keeping the right and
 * bottom padding as they are.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.util.AttributeSet;

import com.obdarex.mentor.R;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.view.chapter.ChapterBaseTitleIntroItemLayout;

public class ChapterListTitleIntroItemLayout extends ChapterBaseTitleIntroItemLayout {

    public ChapterListTitleIntroItemLayout(Context context) {
        super(context);
    }

    public ChapterListTitleIntroItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterListTitleIntroItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData() {
        super.bindData();
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        int right = this.getPaddingRight();
        int bottom = this.getPaddingBottom();

        // chapter types 1, 2, 5 and 8 are laid out without the extra column on the left
        if(item.getChapterType() == 1 || item.getChapterType() == 8 || item.getChapterType() == 2 || item.getChapterType() == 5) {
            // Types 1, 2, 5 and 8 get no left inset and a top of dp2px(14). Any other type gets
            // the chapter_extralayout_width inset and a top of dp2px(8). So a type 3 row sits
            // further right and closer to the item above than a type 8 row.
            left = 0;
            top = ResourceUtils.dp2px(14.0F);
        } else {
            left = ResourceUtils.getDimensionPixelSize(R.dimen.chapter_extralayout_width);
            top = ResourceUtils.dp2px(8.0F);
        }
        this.setPadding(left, top, right, bottom);
    }
}
