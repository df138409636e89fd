/*
 * Adds a separator line and a price badge to the chapter header row, set on each bind after the
 * base class has filled the row. The line is shown only when a parent item exists and its item
 * type is -8, -7, -4 or -6. For any chapter type other than 4, the badge is made visible and its
 * image is chosen from the user's fee and buy state.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.chapter.ChapterBaseHeadItemLayout;

public class ChapterListHeadItemLayout extends ChapterBaseHeadItemLayout {

    private View lineView;
    private ImageView buyFlagView;

    public ChapterListHeadItemLayout(Context context) {
        super(context);
    }

    public ChapterListHeadItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterListHeadItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lineView = this.findViewById(R.id.listitem_chapter_header_line);
        buyFlagView = (ImageView)this.findViewById(R.id.listitem_chapter_header_buyflag);

    }


    @Override
    public void bindData() {
        super.bindData();
        // A null parentItem hides the line instead of failing.
        if(parentItem != null) {
            if (parentItem.getItemType() == -8
                    || parentItem.getItemType() == -7
                    || parentItem.getItemType() == -4
                    || parentItem.getItemType() == -6) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        } else {
            lineView.setVisibility(View.GONE);
        }

        // For chapter type 4, this method leaves the badge's visibility and image as they already
        // are.
        if(item.getChapterType() != 4) {
            buyFlagView.setVisibility(View.VISIBLE);
            // The free check comes first, so feeType 1 shows the free badge even when buyState is
            // 0. Otherwise buyState 0 shows the bought badge, and any other value shows the
            // charged badge.
            if(user.getFeeType() == 1) { //免费
                buyFlagView.setImageResource(R.mipmap.i_mianfei32);
            } else if(user.getBuyState() == 0) {//已购买
                buyFlagView.setImageResource(R.mipmap.i_yigou32);
            } else {//收费
                buyFlagView.setImageResource(R.mipmap.i_shoufei32);
            }
        }
    }
}
