/*
 * Renders up to three comments of a gathered comment entity, plus a "more" link, as one row inside
 * the chapter views. bindData reads item, parentItem, position and recyclerView, fields inherited
 * from ChapterBaseItemLayout, and casts item to a GatherEntity. It then sets the left padding by
 * item type and hands each shown comment to its own ChapterListCommentItemLayout together with its
 * neighbours, so each comment row knows what stands before and after it. The child views are
 * looked up in onFinishInflate, so inflation has to finish before bindData or a click can run.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.core.http.entity.chapter.CommentEntity;
import com.obdarex.mentor.core.http.entity.chapter.GatherEntity;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.chapter.list.ChapterListCommentItemLayout;

import java.util.List;

public class ChapterGatherCommentItemLayout extends ChapterBaseItemLayout
        implements View.OnClickListener {

    /**
     * Set on each bindData and read by onClick to find the chapter to open; null until the first
     * bind.
     */
    private GatherEntity gatherEntity;

    private ChapterListCommentItemLayout commentLayout1;
    private ChapterListCommentItemLayout commentLayout2;
    private ChapterListCommentItemLayout commentLayout3;
    private TextView moreView;

    public ChapterGatherCommentItemLayout(Context context) {
        super(context);
    }

    public ChapterGatherCommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterGatherCommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts throw if the layout file uses other view types for these ids.
        commentLayout1 = (ChapterListCommentItemLayout) findViewById(R.id.listitem_chapter_gather_commentlayout1);
        commentLayout2 = (ChapterListCommentItemLayout) findViewById(R.id.listitem_chapter_gather_commentlayout2);
        commentLayout3 = (ChapterListCommentItemLayout) findViewById(R.id.listitem_chapter_gather_commentlayout3);
        moreView = (TextView) findViewById(R.id.listitem_chapter_gather_commment_more);
        moreView.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        super.bindData();
        // bindData assumes item is a GatherEntity; any other item type throws ClassCastException
        // here.
        gatherEntity = (GatherEntity) item;
        int paddingLeft = getPaddingLeft();
        // Top, right and bottom padding are kept as they are; only the left side changes below.
        int i = getPaddingTop();
        // these item types are drawn without the left extra column indent
        if (item.getType() == 1
                || item.getType() == 8
                || item.getType() == 2
                || item.getType() == 5) {
            paddingLeft = 0;
        } else {
            // Every other type, for example type 3, gets the width of the extra column as its left
            // padding.
            paddingLeft = ResourceUtils.getDimen(R.dimen.chapter_extralayout_width);
        }
        setPadding(paddingLeft, i, getPaddingRight(), getPaddingBottom());
        // Each branch binds comment n with the one before it (parentItem for the first) and the
        // one after it (null for the last row shown). With an empty list no branch runs and the
        // rows keep their earlier visibility; MentorHomeChapterItemLayout only binds this view
        // when the list is non-empty.
        List<CommentEntity> comments = gatherEntity.getComments();
        if (comments.size() == 1) {
            commentLayout1.setVisibility(View.VISIBLE);
            commentLayout2.setVisibility(View.GONE);
            commentLayout3.setVisibility(View.GONE);
            commentLayout1.setPosition(position);
            commentLayout1.setRecyclerView(recyclerView);
            commentLayout1.bindItems(comments.get(0), parentItem, null);
        } else if (comments.size() == 2) {
            commentLayout1.setVisibility(View.VISIBLE);
            commentLayout2.setVisibility(View.VISIBLE);
            commentLayout3.setVisibility(View.GONE);
            commentLayout1.setPosition(position);
            commentLayout1.setRecyclerView(recyclerView);
            commentLayout2.setPosition(position);
            commentLayout2.setRecyclerView(recyclerView);
            commentLayout1.bindItems(comments.get(0), parentItem, comments.get(1));
            commentLayout2.bindItems(comments.get(1), comments.get(0), null);
        } else if (comments.size() >= 3) {
            commentLayout1.setVisibility(View.VISIBLE);
            commentLayout2.setVisibility(View.VISIBLE);
            commentLayout3.setVisibility(View.VISIBLE);
            commentLayout1.setPosition(position);
            commentLayout1.setRecyclerView(recyclerView);
            commentLayout2.setPosition(position);
            commentLayout2.setRecyclerView(recyclerView);
            commentLayout3.setPosition(position);
            commentLayout3.setRecyclerView(recyclerView);
            commentLayout1.bindItems(comments.get(0), parentItem, comments.get(1));
            commentLayout2.bindItems(comments.get(1), comments.get(0), comments.get(2));
            commentLayout3.bindItems(comments.get(2), comments.get(1), null);
        }
        // The more link depends on the total count, not on the list size: a count of 5 shows the
        // link with 5 filled into the format string, while a count of 3 hides it.
        if (gatherEntity.getCount() > 3) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(String.format(ResourceUtils.getString(R.string.chapteritem_comment_commentmore), gatherEntity.getCount()));
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.listitem_chapter_gather_commment_more:
                // Opens the chapter detail screen for the gathered chapter, with true as the third
                // argument.
                ChapterDetailActivity.start(context, gatherEntity.getChapterId(), true);
                break;
            default:
                break;
        }
    }
}
