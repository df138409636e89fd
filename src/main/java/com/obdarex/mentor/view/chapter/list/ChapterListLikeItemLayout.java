/*
 * Sets a chapter like row's left and bottom padding from the chapter type and the extra item that
 * follows it. The left edge follows the same type rule as the footer and title rows. The bottom
 * padding is 0 when extraItem has item type -7 or -8, and dp2px(15) otherwise, which includes a
 * null extraItem.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.util.AttributeSet;

import com.obdarex.mentor.R;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.view.chapter.ChapterBaseLikeItemLayout;

public class ChapterListLikeItemLayout extends ChapterBaseLikeItemLayout{

    public ChapterListLikeItemLayout(Context context) {
        super(context);
    }

    public ChapterListLikeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterListLikeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData() {
        super.bindData();
        // Top and right keep their current values; left and bottom are both recomputed below.
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        int right = this.getPaddingRight();
        int bottom = this.getPaddingBottom();
        // chapter types 1, 2, 5 and 8 are laid out without the extra column on the left
        if(item.getChapterType() == 1 || item.getChapterType() == 8 || item.getChapterType() == 2 || item.getChapterType() == 5) {
            left = 0;
        } else {
            left = ResourceUtils.getDimensionPixelSize(R.dimen.chapter_extralayout_width);
        }

        // The null check comes first, so a row with no extraItem gets the 15 value rather than
        // failing.
        if(extraItem != null && (extraItem.getItemType() == -7 || extraItem.getItemType() == -8)) {
            bottom = 0;
        } else {
            bottom = ResourceUtils.dp2px(15.0F);
        }
        this.setPadding(left, top, right, bottom);
    }
}
