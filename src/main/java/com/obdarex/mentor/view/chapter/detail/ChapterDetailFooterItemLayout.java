/*
 * Shows the comment-count line at the end of the chapter detail list, taken from the code field of
 * the bound ErrorCodeEntity.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.entry.ErrorCodeEntity;
import com.obdarex.mentor.util.CommonUtils;

public class ChapterDetailFooterItemLayout extends ChapterDetailBaseItemLayout {
    private TextView countView;

    public ChapterDetailFooterItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailFooterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailFooterItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = (TextView) findViewById(R.id.listitem_chapter_footer_count);
    }

    @Override
    public void onBindData() {
        super.onBindData();
        // entity must be an ErrorCodeEntity, and its code is used as the comment count.
        ErrorCodeEntity errorCode = (ErrorCodeEntity) entity;
        // Example: a code of 12 fills the count format string with 12. A code of 0 or less shows
        // the empty-comments text instead.
        if (errorCode.getCode() > 0) {
            countView.setText(String.format(CommonUtils.getAppString(R.string.chapter_detail_comment_num),
                    errorCode.getCode()));
        } else {
            countView.setText(CommonUtils.getAppString(R.string.chapter_detail_comment_empty));
        }
    }
}
