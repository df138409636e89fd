/*
 * Adjusts a chapter footer row's left padding by chapter type and handles taps on its comment
 * button. Chapter types 1, 2, 5 and 8 get zero left padding; every other type gets the
 * chapter_extralayout_width dimension, the same rule the like and title rows in this package use.
 * A click first goes to the base class. A tap on the comment button then checks login and payment
 * state before opening a quick-comment dialog for the chapter and, for most chapter types,
 * scrolling the row to the top.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.login.LoginUtils;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.fragment.ChapterQuickCommentFragment;
import com.obdarex.mentor.utils.ToastUtils;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.view.chapter.ChapterBaseFooterItemLayout;

public class ChapterListFooterItemLayout extends ChapterBaseFooterItemLayout{

    public ChapterListFooterItemLayout(Context context) {
        super(context);
    }

    public ChapterListFooterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterListFooterItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData() {
        super.bindData();
        // Top, right and bottom are read back and passed unchanged, so only the left edge is
        // replaced.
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
        this.setPadding(left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; this switch only adds behaviour for the
        // comment button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.listitem_chapter_footer_commentbutton:
                if (LoginUtils.checkLogin(context)) {
                    // This is the same refusal rule as the comment row: a non-author with feeType
                    // 0 and buyState 1 gets the no-pay toast and no dialog. Unlike the comment
                    // row, an author is not turned away here.
                    if(!TextUtils.equals(item.getAuthorId(), AccountManager.getInstance().getUserId()) && item.getFeeType() == 0 && item.getBuyState() == 1) {
                        ToastUtils.show(ResourceUtils.getString(R.string.chapter_nopay_comment));
                        return;
                    }
                    // quickCommentFragment is inherited from the base class; assigning it here
                    // replaces the reference to any earlier dialog.
                    quickCommentFragment = ChapterQuickCommentFragment.newInstance(item.getChapterId());
                    quickCommentFragment.show(((FragmentActivity)context).getSupportFragmentManager());
                    if (recyclerView != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The scroll is skipped for the same chapter types that get zero left
                        // padding in bindData. For example, a type 3 footer is scrolled to the
                        // top, while a type 5 footer stays where it is.
                        if(item.getChapterType() != 1 && item.getChapterType() != 8 && item.getChapterType() != 2 && item.getChapterType() != 5) {
                            linearLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
                break;
        }
    }
}
