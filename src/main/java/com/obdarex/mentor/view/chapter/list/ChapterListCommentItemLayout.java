/*
 * Makes a chapter comment row open a quick-reply dialog when the row itself is tapped. bindData
 * lets the base class fill the row and then registers this view as its own click listener. onClick
 * runs its checks in order: network, then login, then payment state, then whether the comment
 * belongs to the signed-in user. Only after all of these pass does it show a
 * ChapterQuickCommentFragment seeded with the tapped comment and scroll the row to the top. The
 * last dialog shown is kept so that onDestroy can dismiss it.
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
import com.obdarex.mentor.view.chapter.ChapterBaseCommentItemLayout;

public class ChapterListCommentItemLayout extends ChapterBaseCommentItemLayout implements View.OnClickListener{

    /**
     * Holds only the most recently shown dialog; each accepted tap replaces the reference, and it
     * stays null until the first one.
     */
    private ChapterQuickCommentFragment commentFragment;

    public ChapterListCommentItemLayout(Context context) {
        super(context);
    }

    public ChapterListCommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterListCommentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Network is checked before login, so an offline tap only shows the error toast and never
        // starts a login flow.
        if(!ResourceUtils.isNetworkAvailable()) {
            ToastUtils.show(ResourceUtils.getString(R.string.error_neterror));
            return;
        }
        if(LoginUtils.checkLogin(context)) {
            // A viewer who is not the author of a chapter with feeType 0 and buyState 1 is refused
            // with the no-pay toast before any dialog is created.
            if(!TextUtils.equals(comment.getAuthorId(), AccountManager.getInstance().getUserId()) &&  comment.getFeeType() == 0 && comment.getBuyState() == 1) {
                ToastUtils.show(ResourceUtils.getString(R.string.chapter_nopay_comment));
                return;
            }

            // When the comment's author id matches the signed-in user, the reply-to-self toast is
            // shown instead of opening the dialog.
            if(!TextUtils.equals(comment.getAuthorId(), AccountManager.getInstance().getUserId())) {
                commentFragment = ChapterQuickCommentFragment.newInstance(comment.getChapterId());
                commentFragment.setComment(comment);
                // The cast requires this view's context to be a FragmentActivity; any other
                // context throws ClassCastException here.
                commentFragment.show(((FragmentActivity)context).getSupportFragmentManager());
                if(recyclerView != null) {
                    // The cast assumes the list uses a LinearLayoutManager; offset 0 puts this
                    // row's adapter position flush with the list's top edge, for example position
                    // 7 becomes the first visible row.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            } else {
                ToastUtils.show(ResourceUtils.getString(R.string.chapter_reply_self));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(commentFragment != null) {
            commentFragment.dismiss();
        }
    }

}
